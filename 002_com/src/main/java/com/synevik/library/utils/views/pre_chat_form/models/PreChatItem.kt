/*
 * Describes one row of the pre-chat form: a title, an input field or a button. Input rows carry a
 * hint (text or string resource), a key, a required flag, an input type and an optional regex.
 */
package com.synevik.library.utils.views.pre_chat_form.models

import android.text.InputType
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName

class PreChatItem {
    var hint: String? = null

    @StringRes
    var hintRes: Int? = null
    var key: String = ""
    var isRequired: Boolean = false
    var type: Type = Type.ITEM
    var inputType: Int? = InputType.TYPE_CLASS_TEXT
    var validationRegex: String? = null

    /**
     * Gson maps the names "title", "item" and "button" to these constants. The value field is a
     * separate numeric code.
     */
    enum class Type(val value: Int) {
        @SerializedName("title")
        TITLE(0),

        @SerializedName("item")
        ITEM(1),

        @SerializedName("button")
        BUTTON(2);

        companion object {
            fun from(findValue: Int): Type {
                // An unknown code falls back to ITEM. For example, from(2) gives BUTTON but
                // from(7) gives ITEM.
                return values().firstOrNull { it.value == findValue } ?: ITEM
            }
        }
    }

    constructor(
        hint: String,
        key: String,
        isRequired: Boolean,
        inputType: Int?,
        validationRegex: String?
    ) {
        this.hint = hint
        this.key = key
        this.isRequired = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    /**
     * This constructor fills only hintRes and leaves hint null.
     */
    constructor(
        @StringRes hint: Int,
        key: String,
        isRequired: Boolean,
        inputType: Int?,
        validationRegex: String?
    ) {
        this.hintRes = hint
        this.key = key
        this.isRequired = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    /**
     * Everything but the type keeps its default: empty key, not required, text input type, no hint
     * or regex.
     */
    constructor(type: Type) {
        this.type = type
    }
}
