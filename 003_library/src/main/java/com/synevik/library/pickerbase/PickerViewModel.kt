package com.synevik.library.pickerbase

import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase

internal class PickerViewModel(private val sdkConfigUseCase: HcGetSdkConfigUseCase) : BaseViewModel() {

    /** The SDK options in force, among them the theme the picker screens are drawn with. */
    fun settings(): HCOptions = sdkConfigUseCase.buildConfig().options
}
