/*
 * Checks the id predicates, written as a plain function, an extension property and a nullable
 * extension function. It also checks how file URLs are built from a type code and a file name.
 */
package com.synevik.library.utils.constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class IdsAndFileUrlsTest {

    @Test
    fun onlyPositiveIdsAreValid() {
        assertTrue(isValidId(1))
        assertFalse(isValidId(0))
        assertFalse((-1).isValidId)
        assertFalse(null.isValidId())
        assertTrue(5.isValidChatId())
    }

    @Test
    fun fileUrlsFollowTheTypeCode() {
        val uuid = "0a1b2c3d-1111-2222-3333-444455556666"

        // The extension after the file name is dropped: only the uuid goes into the URL, followed
        // by the size transform for the type.
        assertEquals("https://ucarecdn.com/$uuid/-/scale_crop/80x80/center/", getFileUrlByType(IMAGE_TYPE_AVATAR, "$uuid.png"))
        assertEquals("https://ucarecdn.com/$uuid/-/resize/x390/", getFileUrlByType(IMAGE_TYPE_THUMBNAIL, uuid))
        // NONE as the type, or a missing name, gives no URL.
        assertNull(getFileUrlByType(NONE, uuid))
        assertNull(getFileUrlByType(IMAGE_TYPE_FULL, null))
    }
}
