/*
 * Drives MessagesSender with a one-handler SendMessageChain. The handler throws on its first call
 * and succeeds on later ones. The test then advances Robolectric's main looper clock until a
 * second attempt happens. Attempt times come from SystemClock.uptimeMillis, which idleFor moves
 * forward, so the gap between attempts measures the sender's scheduled delay rather than wall
 * time.
 */
package com.synevik.library.repository.remote.messages

import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.chains.BaseMessageHandler
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The send queue's error path: a message that the server refuses (neither network, fatal nor timeout). */
@RunWith(RobolectricTestRunner::class)
class MessagesSenderTest {

    @Test
    fun aMessageTheServerRefusesIsSentAgainAfterAPauseNotAtOnce() {
        // The times (on the main looper's clock) of the attempts: the first is refused, the second goes through.
        val attempts = CopyOnWriteArrayList<Long>()
        val refusingOnce = object : BaseMessageHandler() {
            override suspend fun handle(
                message: MessageOutModel,
                events: MutableSharedFlow<MessagesSender.SendEvent>,
                lifecycleOwner: LifecycleOwner
            ): Boolean {
                // The time is recorded before the throw, so the refused attempt is counted as
                // well.
                attempts += SystemClock.uptimeMillis()
                // Only the first call throws; every later call returns true.
                if (attempts.size == 1) throw IllegalStateException("refused")
                return true
            }
        }
        // The chain is built with this single handler, so each attempt lands here.
        val sender = MessagesSender(RuntimeEnvironment.getApplication(), sendMessageChain = SendMessageChain.Builder().addHandler(refusingOnce).build(), logger = HcLogger())
        sender.sendText(1, "Hello")
        val end = System.currentTimeMillis() + 15_000
        // Each pass advances the looper clock 100 ms and sleeps 10 ms of real time, so work on
        // other threads can post back. The loop ends at two attempts or after 15 seconds of wall
        // time.
        while (attempts.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertEquals(2, attempts.size)
        // The looper clock moves only in 100 ms steps. So a gap of at least RESEND_DELAY_MILLIS
        // shows the retry waited for that delay rather than running at once.
        assertTrue(attempts[1] - attempts[0] >= MessagesSender.RESEND_DELAY_MILLIS)
    }
}
