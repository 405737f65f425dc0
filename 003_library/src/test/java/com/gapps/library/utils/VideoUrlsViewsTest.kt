package com.gapps.library.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class VideoUrlsViewsTest {

    @Test
    fun youTubeLinksOfEveryFormGiveTheirVideoId() {
        listOf(
            "https://www.youtube.com/watch?v=dQw4w9WgXcQ",
            "https://youtube.com/watch?feature=share&v=dQw4w9WgXcQ&t=10",
            "https://youtu.be/dQw4w9WgXcQ?t=3",
            "https://m.youtube.com/shorts/dQw4w9WgXcQ",
            "https://www.youtube.com/embed/dQw4w9WgXcQ",
        ).forEach {
            assertTrue(it, it.isVideoUrl())
            assertEquals(it, "dQw4w9WgXcQ", VideoHosting.YOUTUBE.videoId(it))
        }
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", VideoHosting.YOUTUBE.playerUrl("dQw4w9WgXcQ"))
    }

    @Test
    fun vimeoLinksGiveTheirNumericId() {
        assertEquals(VideoHosting.VIMEO, VideoHosting.of("https://vimeo.com/76979871"))
        assertEquals("76979871", VideoHosting.VIMEO.videoId("https://player.vimeo.com/video/76979871?h=1"))
        assertEquals("76979871", VideoHosting.VIMEO.videoId("https://vimeo.com/channels/staffpicks/76979871"))
    }

    @Test
    fun otherLinksAreNoVideos() {
        assertFalse("https://example.com/watch?v=dQw4w9WgXcQ".isVideoUrl())
        assertFalse("https://www.youtube.com/feed/trending".isVideoUrl())
        assertFalse("https://vimeo.com/about".isVideoUrl())
        assertNull(VideoHosting.of("not a link"))
    }
}
