/*
 * Parses a URL through the use case inside a coroutine and reports progress as view states. It
 * emits Loading first, then either Data with the parsed result or Error. Error carries a fallback
 * ParsedUrl built from the raw url together with the exception.
 */
package com.synevik.library.ui.screens.url

import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcParseUrlUseCase
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.live_data.LiveEvent
import kotlinx.coroutines.launch

internal class HcParseUrlViewModel(
    private val parseUrlUseCase: HcParseUrlUseCase,
) : BaseViewModel() {

    private val _stateEvent: LiveEvent<HcParseUrlViewState> = LiveEvent()
    val stateEvent: LiveEvent<HcParseUrlViewState>
        get() = _stateEvent

    fun parseUrl(url: String) {
        launch {
            try {
                _stateEvent.value = HcParseUrlViewState.Loading
                val parsedUrl = parseUrlUseCase(url)
                _stateEvent.value = HcParseUrlViewState.Data(parsedUrl)
            } catch (e: Exception) {
                // Any exception from the use case becomes an Error state instead of propagating,
                // so observers still receive a ParsedUrl they can act on.
                _stateEvent.value = HcParseUrlViewState.Error(
                    data = ParsedUrl.fromUrl(url),
                    exception = e,
                )
            }
        }
    }
}
