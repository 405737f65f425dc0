/*
 * These are the states the parsing flow emits. Error still carries a ParsedUrl, so a failed parse
 * can be routed.
 */
package com.synevik.library.ui.screens.url

import com.synevik.library.ui.models.url.ParsedUrl

internal sealed class HcParseUrlViewState {
    data object Loading : HcParseUrlViewState()
    class Data(val data: ParsedUrl) : HcParseUrlViewState()
    class Error(val data: ParsedUrl, val exception: Exception?) : HcParseUrlViewState()
}
