/*
 * Checks how HCUser sorts map input into fields and custom data, and how merge combines two users.
 */
package com.synevik.library.core.models.user

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HCUserTest {

    @Test
    fun fromMapSplitsKnownFieldsFromCustomData() {
        val user = HCUser.fromMap(mutableMapOf("name" to "Ann", "email" to "a@b.c", "plan" to "pro"))

        assertEquals("Ann", user.name)
        assertEquals("a@b.c", user.email)
        assertEquals(mapOf("plan" to "pro"), user.customData)
        assertFalse(user.isEmpty())
        assertTrue(HCUser.createEmpty().isEmpty())
    }

    @Test
    fun mergeKeepsUserIdAndLetsIncomingCustomDataWin() {
        val user = HCUser.Builder().withUserId("u1").withName("Ann")
            .withCustomData(mapOf("a" to 1, "b" to 2)).build()
        val update = HCUser.Builder().withUserId("u2").withEmail("new@b.c")
            .withCustomData(mapOf("b" to 3)).build()

        user.merge(update)

        assertEquals("u1", user.userId)
        assertEquals("Ann", user.name)
        assertEquals("new@b.c", user.email)
        assertEquals(mapOf("a" to 1, "b" to 3), user.customData)
    }
}
