/*
 * Parses pre-chat form settings with Gson and checks the mapped items. PreChatDataMapper keeps
 * only the visible fields, in their given order, each with its hint, required flag, field type and
 * keyboard input type. PreChatDataListMapper is checked to drop the same hidden fields.
 */
package com.synevik.library.repository.models.mappers.prechat

import android.text.InputType
import com.google.gson.Gson
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PreChatMapperTest {

    @Test
    fun preChatFormKeepsVisibleFieldsWithTheirKeyboards() {
        // The company field is hidden, so the mapped list should hold name and then email.
        val json = """{"is_enabled":true,"settings":[
            {"attribute":"name","visible":true,"required":true,"phrase_key":"Your name"},
            {"attribute":"company","visible":false,"required":false,"phrase_key":"Company"},
            {"attribute":"email","visible":true,"required":false,"phrase_key":"E-mail"}]}"""
        val settings = Gson().fromJson(json, NPreChatSettings::class.java)

        val items = runBlocking { PreChatDataMapper().map(settings.settings) }

        // The JSON key is_enabled is read back through the enabled property.
        assertTrue(settings.enabled)
        assertEquals(listOf("name", "email"), items.map { it.key })
        // phrase_key becomes the field's hint.
        assertEquals("Your name", items[0].hint)
        assertTrue(items[0].isRequired)
        assertEquals(PreChatItem.FieldType.EMAIL, items[1].fieldType)
        // The email attribute gives FieldType.EMAIL and a text keyboard with the e-mail variation
        // flag ORed in.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, items[1].inputType)
        // the list mapper drops the hidden fields the same way
        assertEquals(2, runBlocking { PreChatDataListMapper().map(settings.settings) }.size)
    }
}
