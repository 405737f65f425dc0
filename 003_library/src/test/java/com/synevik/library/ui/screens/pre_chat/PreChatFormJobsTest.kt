/*
 * Robolectric tests of the pre-chat form. Each test drives a ChatScreen from an empty chats list
 * to the form through form(), then works the form's fields and buttons. It checks what reaches the
 * customer, the chats and the SDK's screen events. Fields are found by their hint, errors by the
 * text of the latest toast, and waits poll the screen until their condition holds.
 */
package com.synevik.library.ui.screens.pre_chat

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.closeScreens
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.screens.ChatScreen
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The pre-chat form of an application that asks for it (acme app 1), shown for a customer the SDK knows nothing of. */
@RunWith(RobolectricTestRunner::class)
class PreChatFormJobsTest {

    /**
     * Runs after every test, even a failing one, so no screen is left open for the next test.
     */
    @After
    fun close() = closeScreens()

    /** Opens a new chat from the chats list and sends its first message: the form comes up instead. */
    private fun form(): ChatScreen {
        val screen = ChatScreen(user = null)
        screen.waitFor("chats list") { screen.texts().contains("New chat") }
        screen.tap(R.id.create_chat_button_container)
        screen.waitFor("chat") { screen.activity.findViewById<android.view.View>(R.id.edtMsg) != null }
        // The form comes up only once a first message is sent, so it cannot be waited for before
        // this. The first test later expects this same text as the chat's only message.
        screen.send("Hello")
        screen.waitFor("form") { screen.texts().contains("Start the chat") }
        return screen
    }

    /**
     * Throws unless exactly one text field on the screen carries this hint, so a missing or
     * duplicated field fails the test here.
     */
    private fun ChatScreen.field(hint: String) = views().filterIsInstance<EditText>().single { it.hint == hint }

    @Test
    fun fillingAndSubmittingTheFormCreatesTheCustomerAndTheChat() {
        val screen = form()
        // The form's opening is reported as a screen event before anything is typed into it.
        assertTrue(SyneVik.Screen.PRE_CHAT_FORM in screen.screens(SyneVik.Event.SCREEN_OPENED))
        screen.field("Your name").setText("Ann")
        screen.field("E-mail").setText("ann@example.com")
        screen.tap("Start the chat")
        screen.waitFor("chat") { screen.chats().isNotEmpty() }
        // The typed values are expected on the customer's attributes under the name and email
        // keys.
        assertEquals("Ann", screen.customer.attributes.get("name").asString)
        assertEquals("ann@example.com", screen.customer.attributes.get("email").asString)
        // The message held back by the form is expected to be sent once the form is accepted, as
        // the new chat's single message.
        assertEquals("Hello", screen.chats().single().messages.single().text.trim())
        // Closing is reported only after the chat exists, so it is awaited rather than checked at
        // once.
        screen.waitFor("form closed") { SyneVik.Screen.PRE_CHAT_FORM in screen.screens(SyneVik.Event.SCREEN_CLOSED) }
    }

    @Test
    fun anEmptyRequiredFieldOrABadEmailShowsItsErrorAndSendsNothing() {
        val screen = form()
        // With both fields empty, the missing name is the error reported.
        screen.tap("Start the chat")
        assertTrue(screen.texts(ShadowToast.getLatestToast().view!!).contains("Your name is required"))
        screen.field("Your name").setText("Ann")
        screen.field("E-mail").setText("not an address")
        screen.tap("Start the chat")
        assertTrue(screen.texts(ShadowToast.getLatestToast().view!!).contains("E-mail has a wrong format"))
        // Lets pending work finish first, so an empty chats list shows that nothing was sent, not
        // just that nothing was sent yet.
        screen.settle()
        assertTrue(screen.chats().isEmpty())
    }

    @Test
    fun aFieldRecycledForAnotherRowReportsUnderThatRowAlone() {
        val screen = form()
        val name = screen.field("Your name")
        val list = screen.views().filterIsInstance<RecyclerView>().single { it.adapter is PreChatFormAdapter }
        // The e-mail row's index in the form's adapter.
        val email = list.findContainingViewHolder(screen.field("E-mail"))!!.bindingAdapterPosition
        // The name's row is bound again to the e-mail's, as a scrolled list does; what is typed there is the e-mail alone.
        list.adapter!!.onBindViewHolder(list.findContainingViewHolder(name)!!, email)
        // The field still belongs to the name row on screen, but it is now bound to the e-mail
        // row, so the name stays empty.
        name.setText("ann@example.com")
        screen.tap("Start the chat")
        assertTrue(screen.texts(ShadowToast.getLatestToast().view!!).contains("Your name is required"))
    }

    @Test
    fun theDepartmentChosenOnTheFormTakesTheChat() {
        val screen = form()
        screen.field("Your name").setText("Ann")
        screen.tap("Department")
        screen.tap("Sales")
        screen.tap("Start the chat")
        screen.waitFor("chat") { screen.chats().isNotEmpty() }
        // The new chat is expected to carry the department of the option chosen on the form.
        assertEquals(3, screen.chats().single().department)
    }

    @Test
    fun theToolbarsBackButtonAboveTheFormReturnsToTheChatsList() {
        val screen = form()
        // The back action lives in the activity's toolbar, outside the form's own views, so it is
        // looked up on the activity.
        screen.touch(screen.activity.findViewById(R.id.action_back))
        // The list is checked only after the chat has closed.
        screen.waitFor("chat closed") { !SyneVik.isChatVisible() }
        assertTrue(SyneVik.isChatsListVisible())
    }
}


