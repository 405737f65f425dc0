/*
 * Holds knowledge-base configuration and locale for its screens, publishing progress through the
 * config LiveData. loadConfig fetches in a coroutine and emits Loading, then Loaded or Error.
 * setLocale pushes a new locale through the use case, emits LocaleChanged and remembers the last
 * code it applied.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import androidx.lifecycle.MutableLiveData

import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcGetKbConfigUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.ui.models.organization.HcChatsConfig

import kotlinx.coroutines.launch

internal class HcKbBaseViewModel(
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val getKbConfigUseCase: HcGetKbConfigUseCase,
    private val setKbLocaleUseCase: HcSetKbLocaleUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase
) : BaseViewModel() {

    private val _config: MutableLiveData<HcKbConfigViewState> = MutableLiveData()
    val config: MutableLiveData<HcKbConfigViewState>
        get() {
            return _config
        }

    /**
     * Built anew by the use case on every read.
     */
    val chatsConfig: HcChatsConfig
        get() = sdkConfigUseCase.buildConfig()

    // currentLocale is set to getKbLocale() on creation to compare it
    // with the locale requested later. If they differ,
    // setKbLocaleUseCase is invoked with the new code
    private var currentLocale: String = getKbLocale()

    // Config from the last successful load
    var kbConfig: KbConfigData? = null
        private set

    /**
     * Updates kbConfig only on success, so after a failed fetch it still holds the previous
     * result, or null if nothing has loaded.
     */
    fun loadConfig() {
        launch {
            try {
                _config.value = HcKbConfigViewState.Loading
                val config = getKbConfigUseCase.fetchConfig()
                kbConfig = config
                _config.value = HcKbConfigViewState.Loaded(config)
            }
            catch (e: Exception) {
                e.printStackTrace()
                _config.value = HcKbConfigViewState.Error(e)
            }
        }
    }

    fun getKbLocale(): String = getKbLocaleUseCase.locale.current

    fun setLocale(code: String) {
        // Skips only when the code matches both the last applied locale and the use case's current
        // one; with currentLocale "en" but the use case reporting "de", setLocale("en") still
        // applies.
        if (code == currentLocale && currentLocale == getKbLocale()) return

        setKbLocaleUseCase.invoke(code)
        currentLocale = code
        _config.value = HcKbConfigViewState.LocaleChanged
    }
}
