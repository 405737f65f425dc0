/*
 * Checks MemoryRepository's flags. The value set by setHasChats must read back both through
 * customerHasChats and through chatsStateFlow's current value. resetFlags must clear it together
 * with isUserBlocked.
 */
package com.synevik.library.repository.storage.in_memory

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StorageMemoryRepositoryTest {

    @Test
    fun customerHasChatsIsOneFlagUnderBothNamesAndResetClearsIt() {
        val repository = MemoryRepository()
        repository.setHasChats(true)
        repository.isUserBlocked = true

        assertTrue(repository.customerHasChats)
        assertTrue(repository.chatsStateFlow.value.customerHasChats)

        // One call clears both flags set above.
        repository.resetFlags()
        assertFalse(repository.chatsStateFlow.value.customerHasChats)
        assertFalse(repository.isUserBlocked)
    }
}
