/*
 * Describes one row of the pre-chat form as a mutable bean. Its type picks the kind of row (title,
 * input, button, department picker or GDPR checkbox). Key, hint, input type, regex and the
 * required flag configure an input row. Gson annotations on Type map JSON names to enum entries,
 * while the fromValue helpers map integer or string codes back to entries.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models

import android.text.InputType
import com.google.gson.annotations.SerializedName

class PreChatItem {
    /**
     * Only the text-hint constructor sets this. The other constructors leave it null, and a
     * resource-based row carries hintResId instead.
     */
    var hint: String? = null
        private set
    var hintResId: Int? = null
    var key: String = ""
    var isRequired: Boolean = false
    /**
     * Starts as plain text input. Both hint constructors overwrite it with whatever they receive,
     * null included.
     */
    var inputType: Int? = InputType.TYPE_CLASS_TEXT
    var validationRegex: String? = null
    var type: Type = Type.INPUT
    var helperText: String? = null
    var fieldType: FieldType? = null

    constructor()

    constructor(
        hint: String,
        key: String,
        isRequired: Boolean,
        inputType: Int?,
        validationRegex: String?
    ) : this() {
        this.hint = hint
        this.key = key
        this.isRequired = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    constructor(
        hintResId: Int,
        key: String,
        isRequired: Boolean,
        inputType: Int?,
        validationRegex: String?
    ) : this() {
        this.hintResId = hintResId
        this.key = key
        this.isRequired = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    constructor(
        type: Type,
        isRequired: Boolean = false
    ) : this() {
        this.type = type
        this.isRequired = isRequired
    }

    enum class Type(val value: Int) {
        @SerializedName("title")
        TITLE(0),
        @SerializedName("input")
        INPUT(1),
        @SerializedName("button")
        BUTTON(2),
        @SerializedName("department_picker")
        DEPARTMENT_PICKER(3),
        @SerializedName("gdpr_checkbox")
        GDPR_CHECKBOX(4),
        ;

        fun isTitleOrPicker(): Boolean =
            this == TITLE || this == DEPARTMENT_PICKER

        /**
         * DEPARTMENT_PICKER appears in both predicates, so it is the only type for which
         * isTitleOrPicker and isInputLike are both true.
         */
        fun isInputLike(): Boolean =
            this == INPUT || this == GDPR_CHECKBOX || this == DEPARTMENT_PICKER

        companion object {
            fun fromValue(findValue: Int): Type {
                // Unknown codes fall back to INPUT, so fromValue(7) yields an input row instead of
                // throwing.
                return entries.find { value -> value.value == findValue } ?: INPUT
            }
        }
    }

    enum class FieldType(val value: String) {
        OTHER(""),
        DEPARTMENT("department"),
        NAME("name"),
        EMAIL("email"),
        COMPANY("company"),
        PHONE("phone"),
        ;

        companion object {
            fun fromValue(value: String) : FieldType {
                // Unmatched strings such as "address" fall back to OTHER instead of throwing.
                return entries.find { it.value == value } ?: OTHER
            }
        }
    }
}
