/*
 * Runs the knowledge-base sign-in use case in a coroutine and publishes each step to stateLiveData
 * for the fragment. The sequence is Loading, then either Authenticated or Error.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcSignInKbUseCase
import kotlinx.coroutines.launch

internal class HcKbAuthenticationViewModel internal constructor(
    private val signInKbUseCase: HcSignInKbUseCase
) : BaseViewModel() {

    val stateLiveData = MutableLiveData<HcKbAuthenticationViewState>()

    fun signIn(password: String) {
        launch {
            try {
                stateLiveData.value = HcKbAuthenticationViewState.Loading
                signInKbUseCase.signInKb(password)
                stateLiveData.value = HcKbAuthenticationViewState.Authenticated
            } catch (e: Exception) {
                stateLiveData.value = HcKbAuthenticationViewState.Error(e)
            }
        }
    }
}
