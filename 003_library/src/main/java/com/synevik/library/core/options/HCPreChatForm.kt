package com.synevik.library.core.options

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

/**
 * The pre-chat form fields a host app sets in HCOptions; HcPreChatDataUseCase merges them after the
 * fields the server sends. Without fields, data is null.
 */
class HCPreChatForm private constructor(val data: Array<PreChatItem>?) {

    class Builder {
        var data: Array<PreChatItem>? = null
            private set

        fun setData(data: Array<PreChatItem>): Builder {
            this.data = data
            return this
        }

        fun build(): HCPreChatForm = HCPreChatForm(data)
    }
}
