/*
 * Checks that a known alias between colons is replaced and an unknown one is left as typed.
 */
package com.synevik.library.utils.emojify

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmojiUtilsTest {

    @Test
    fun aliasesBecomeEmojiAndUnknownCodesAreKept() {
        // The emoji data has to be loaded from the application before emojify is called.
        EmojiUtils.initEmojiData(RuntimeEnvironment.getApplication())

        assertEquals("I \u2764 it", EmojiUtils.emojify("I :heart: it"))
        assertEquals("a :no_such_alias: b", EmojiUtils.emojify("a :no_such_alias: b"))
    }
}
