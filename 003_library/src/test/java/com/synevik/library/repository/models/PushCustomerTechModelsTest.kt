/*
 * Checks models built from raw input: HCPushDataModel reading a RemoteMessage's data map, the
 * NCustomer mapper filling initials and avatar color, and the chat-status and rating formatters
 * producing texts from string resources.
 */
package com.synevik.library.repository.models

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.tech.HcChatStatusChangedFormatter
import com.synevik.library.repository.models.mappers.messages.tech.HcSetRatingFormatter
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushCustomerTechModelsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun pushPayloadValuesAreTrimmedAndBlankOrNullTextFallsBack() {
        val push = HCPushDataModel(
            RemoteMessage.Builder("to").setData(
                mapOf("app" to "null", "type" to " reply ", "color" to "  ", "sender" to " customer ", "chatId" to "12")
            ).build()
        )

        assertEquals("agent", push.app)
        assertEquals(HCPushDataModel.PushType.REPLY, push.type)
        assertEquals("#ffea6069", push.color)
        assertEquals("customer", push.from)
        assertEquals(12, push.chatId)
        assertNull(push.fileType)
    }

    @Test
    fun customerGetsInitialsAndIdColorWhenServerColorIsInvalid() {
        val json = """{"id":5,"name":"Ann Lee","email":"a@b.c","color":"bogus","deviceId":3}"""
        val user = runBlocking { NCustomerToHcUserModelMapper().map(Gson().fromJson(json, NCustomer::class.java)) }

        assertEquals(5, user.id)
        assertEquals("AL", user.shortName)
        assertEquals(HcUserModel.pickAvatarColor(5), user.avatarColor)
        assertEquals("Ann Lee", user.getDisplayName())
    }

    @Test
    fun techTextsFillStatusNamesRatingsAndInitiators() {
        fun tech(tech: MessageModel.Tech) = MessageModel(tech = tech)
        val bob = HcUserModel(id = 2, name = "Bob")

        assertEquals(
            "Chat marked as Pending by Bob",
            HcChatStatusChangedFormatter(context, tech(MessageModel.Tech(status = 2)), 1, bob, null).getText().toString()
        )
        assertEquals(
            "You closed the chat",
            HcChatStatusChangedFormatter(context, tech(MessageModel.Tech(status = 5, closed = true)), 1, null, null)
                .getText().toString()
        )
        assertEquals(
            "Chat rated: ${context.getString(R.string.hc_chat_rating_values_good)}",
            HcSetRatingFormatter(context, tech(MessageModel.Tech(rating = 40, ratingType = 5))).getText().toString()
        )
    }
}
