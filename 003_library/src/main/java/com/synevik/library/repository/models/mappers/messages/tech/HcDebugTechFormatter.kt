/*
 * Returns its stored text field unchanged as the message's display text.
 */
package com.synevik.library.repository.models.mappers.messages.tech

internal class HcDebugTechFormatter : HcTechMessageFormatter() {

    private lateinit var text: String

    override fun getText(): CharSequence {
        return text
    }
}
