/*
 * Checks HCAgentsView's list of agents. tryToAddAgent accepts a given id only once, a later
 * setAgents list adds the agents new to it, and getAgentsNames joins first names with ", " and
 * ends with a space.
 */
package com.synevik.library.utils.views.toolbar

import androidx.appcompat.view.ContextThemeWrapper
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.chat.HcUserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToolbarAgentsViewsTest {

    @Test
    fun anAgentJoinsOnceAndTheToolbarNamesTheAgents() {
        // The design is set before any agent is added.
        val view = HCAgentsView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SynevikChatsTheme), null)
        view.setDesign(HCTheme.Builder(HCTheme.Type.DEFAULT).build())

        // "Ann Lee" appears as "Ann", so only the first word of a name reaches the text. The same
        // id offered again returns false.
        assertTrue(view.tryToAddAgent(HcUserModel(id = 1, name = "Ann Lee")))
        assertTrue(view.tryToAddAgent(HcUserModel(id = 2, name = "Bob")))
        assertFalse(view.tryToAddAgent(HcUserModel(id = 1, name = "Ann Lee")))
        assertEquals("Ann, Bob ", view.getAgentsNames())
    }

    @Test
    fun anAgentWhoJoinsTheChatsAgentsIsShownToo() {
        val view = HCAgentsView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SynevikChatsTheme), null)
        view.setDesign(HCTheme.Builder(HCTheme.Type.DEFAULT).build())
        val ann = HcUserModel(id = 1, name = "Ann Lee")

        view.setAgents(listOf(ann))
        // Passing the list again with Bob added keeps Ann once and adds Bob.
        view.setAgents(listOf(ann, HcUserModel(id = 2, name = "Bob")))
        assertEquals("Ann, Bob ", view.getAgentsNames())
    }
}
