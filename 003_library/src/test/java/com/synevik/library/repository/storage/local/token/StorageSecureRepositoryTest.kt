/*
 * Checks SpSecureRepository's storage of tokens, the session token and the init model over a
 * SharedPreferences file named secure. One instance writes and a restarted() instance reads, so
 * every assertion goes through the stored preferences. Tokens are saved per domain with a
 * lifetime, and expiry is judged from that lifetime.
 */
package com.synevik.library.repository.storage.local.token

import android.content.Context
import com.google.gson.Gson
import com.synevik.library.repository.models.local.InitModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageSecureRepositoryTest {

    private val sp = RuntimeEnvironment.getApplication().getSharedPreferences("secure", Context.MODE_PRIVATE)

    // a new instance on the same file stands for the SDK after a restart
    private fun restarted() = SpSecureRepository(sp, Gson())

    @Test
    fun tokensAreKeptWithTheirExpiry() {
        SpSecureRepository(sp, Gson()).run {
            saveAccessToken("acme.io", Token("acme.io", "access", 3600))
            // A lifetime of 0 makes the refresh token expired at once.
            setRefreshToken("acme.io", Token("acme.io", "refresh", 0))
        }

        val access = restarted().getAccessToken()!!
        assertEquals("access", access.value)
        // A lifetime of 3600 is not yet expired right after saving.
        assertFalse(access.isExpired())
        // The string form of getToken prefixes the access value with Bearer.
        assertEquals("Bearer access", restarted().getToken().toString())
        assertTrue(restarted().getRefreshToken()!!.isExpired())
    }

    @Test
    fun removeDropsOnlyTheTokensOfThatDomain() {
        SpSecureRepository(sp, Gson()).run {
            saveAccessToken("acme.io", Token("acme.io", "access", 3600))
            saveRefreshToken("old.io", Token("old.io", "refresh", 3600))
            // remove(null) leaves the acme.io access token in place, while remove("old.io") drops
            // that domain's refresh token.
            remove(null)
            remove("old.io")
        }

        assertEquals("access", restarted().getAccessToken()?.value)
        assertNull(restarted().getRefreshToken())
    }

    @Test
    fun kbSessionTokenSavedWithSaveTokenIsReadAsSessionToken() {
        // Nothing has been stored yet, so the session token is null.
        assertNull(restarted().getSessionToken())
        SpSecureRepository(sp, Gson()).saveSessionToken("kb-session")

        assertEquals("kb-session", restarted().getSessionToken())
    }

    @Test
    fun initModelIsRemembered() {
        // The init model is null until it has been saved.
        assertNull(restarted().getInitModel())
        SpSecureRepository(sp, Gson()).saveInitModel(InitModel("acme.io", 3, "secret"))

        // InitModel is compared by value, so all three stored fields must come back.
        assertEquals(InitModel("acme.io", 3, "secret"), restarted().getInitModel())
    }
}
