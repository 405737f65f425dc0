/*
 * Checks three mappers in isolation. NTechToMessageTechMapper turns a Gson-parsed NTechData
 * payload into a tech object. MessageOutModelToMessageItemMapper turns an outgoing message, built
 * with its builders, into a MessageModel whose parts keep the text before the files and images.
 * Each map call runs inside runBlocking because map is suspending. No state is shared: each test
 * builds its own input.
 */
package com.synevik.library.repository.models.mappers.messages

import com.google.gson.Gson
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageMappersTest {

    @Test
    fun techPayloadCarriesRatingStatusAndSnoozeTime() {
        // Per the assertions below, ratingType becomes priority and status 1 becomes isEnabled
        // true. Interval 5 with unit hours gives TimeUnit.HOURS and the label 5h.
        val json = """{"status":1,"ratingType":5,"rating":40,"interval":5,"unit":"hours","agentId":7}"""

        val tech = runBlocking { NTechToMessageTechMapper().map(Gson().fromJson(json, NTechData::class.java)) }

        assertEquals(5, tech.priority)
        assertTrue(tech.isEnabled)
        assertEquals(40, tech.rating)
        assertEquals(TimeUnit.HOURS, tech.unit)
        // The label joins the interval and a unit letter: 5 and hours give 5h.
        assertEquals("5h", tech.timeLabel)
        assertEquals(7, tech.targetAgentId())
        // The payload has no text field, and text() comes back null.
        assertNull(tech.text())
    }

    @Test
    fun techPayloadWithoutRatingTypeFallsBackToThreeAndUnknownUnit() {
        val tech = runBlocking {
            // The payload has no ratingType, and "weeks" is a unit outside the accepted set.
            NTechToMessageTechMapper().map(Gson().fromJson("""{"status":0,"interval":2,"unit":"weeks"}""", NTechData::class.java))
        }

        // A missing ratingType falls back to priority 3, and status 0 disables the tech.
        assertEquals(3, tech.priority)
        assertFalse(tech.isEnabled)
        // An unrecognised unit gives a null TimeUnit, yet the label is still built from the raw
        // string: 2 and weeks give 2w.
        assertNull(tech.unit)
        assertEquals("2w", tech.timeLabel)
    }

    @Test
    fun outgoingMessageWithFilesShowsTextThenFilesAndImages() {
        val document = MessageOutModel.File.Builder()
            .setName("a1b2.pdf").setOriginalName("report.pdf").setExtension("pdf")
            .setSize(1536).setResourceType("file").build()
        val picture = MessageOutModel.File.Builder()
            .setName("c3d4.png").setOriginalName("photo.png").setResourceType("image").build()
        val out = MessageOutModel.Builder()
            .addText("see attached")
            .addFile(document)
            .addFile(picture)
            .setChatId(3)
            .build()

        // The From passed to the mapper's constructor is stamped on the result.
        val message = runBlocking { MessageOutModelToMessageItemMapper(MessageModel.From.CUSTOMER).map(out) }

        assertEquals(out.cid, message.cid)
        assertEquals(3, message.chatId)
        assertEquals(MessageModel.From.CUSTOMER, message.from)
        // Parts come in a fixed order: text first, then the files in the order they were added.
        assertEquals("see attached", (message.parts[0] as MessagePart.Text).text)
        // The resourceType "file" makes a File part. Its name is the original name, and its link
        // is the stored name.
        val file = (message.parts[1] as MessagePart.File).file
        assertEquals("report.pdf", file.name)
        assertEquals("a1b2.pdf", file.linkToFile)
        // The resourceType "image" makes an Image part, whose url is the stored name.
        assertEquals("c3d4.png", (message.parts[2] as MessagePart.Image).url)
        // the server gets the files under their stored names
        val sent = MessageSendModel.File(out.files!![0])
        assertEquals("a1b2.pdf", sent.cdnName)
        // The Int size 1536 comes through widened to the Long 1536L.
        assertEquals(1536L, sent.size)
    }
}
