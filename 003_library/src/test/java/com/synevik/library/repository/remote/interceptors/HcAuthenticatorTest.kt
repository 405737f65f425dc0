package com.synevik.library.repository.remote.interceptors

import com.synevik.library.LocalServer
import com.synevik.library.Result
import com.synevik.library.core.SyneVik
import com.synevik.library.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The customer token of the SDK's customer calls, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class HcAuthenticatorTest {

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        startSdk()
        LocalServer.state.tokenLifetime = 1
        try {
            assertNull(Result<Any?>().also { SyneVik.initialize("acme", 2, "acme-secret-2", null, null, it) }.await().error)
            val session = LocalServer.state.sessions.last()
            val first = session.accessToken
            Thread.sleep(1_200)

            // The server refuses the expired token with 401; the authenticator refreshes it and retries.
            val count = Result<Int>().also { SyneVik.getUnreadChatsCount(it) }.await()
            assertEquals(0, count.value)
            assertTrue(session.accessToken != first)
        } finally {
            LocalServer.state.tokenLifetime = 3600
        }
    }

    @Test
    fun aTokenTheServerNoLongerTakesIsReplacedByANewSignIn() {
        startSdk()
        assertNull(Result<Any?>().also { SyneVik.initialize("acme", 2, "acme-secret-2", null, null, it) }.await().error)
        val session = LocalServer.state.sessions.last()
        session.loggedOut = true

        // The token has not expired, yet the server refuses it with 401; the authenticator signs in again.
        val count = Result<Int>().also { SyneVik.getUnreadChatsCount(it) }.await()
        assertEquals(0, count.value)
        assertTrue(LocalServer.state.sessions.last() !== session)
    }
}
