/*
 * Persists customer and device data in SharedPreferences, one key per property, with the user
 * stored as Gson JSON. Each setter writes through its own editor with apply, so a later read sees
 * the value at once while the disk write happens in the background. Nullable ints are stored as -1
 * when absent, and any negative value reads back as null. Setting deviceId also maintains a flag
 * that getDeviceIdWithLiveInfo returns with the id. clear leaves the device id and that flag in
 * place unless force is true.
 */
package com.synevik.library.repository.storage.local.client

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.constants.isValid

internal class SpCustomerRepository(
    private val sp: SharedPreferences,
    private val gson: Gson,
) : CustomerRepository {
    override var user: HCUser?
        get() =
            sp.getString(KEY_USER_DATA, null)?.let {
                gson.fromJson(it, HCUser::class.java)
            }
        set(value) {
            // A null value writes nothing, so the stored JSON stays and the getter keeps returning
            // it.
            value?.let {
                sp
                    .edit()
                    .putString(KEY_USER_DATA, gson.toJson(it))
                    .apply()
            }
        }

    override var userId: Int?
        get() =
            sp
                .getInt(KEY_USER_ID, -1)
                .takeIf { it >= 0 }
        set(value) {
            // Example: setting null stores -1, and the getter turns -1 into null.
            sp.edit().putInt(KEY_USER_ID, value ?: -1).apply()
        }

    override var userModelId: String?
        get() =
            sp.getString(KEY_USER_MODEL_ID, null)
        set(value) {
            // Blank or null values remove the key instead of storing them, so the getter never
            // returns a blank id written here.
            value?.takeIf { it.isNotBlank() }
                ?.let { sp.edit().putString(KEY_USER_MODEL_ID, it).apply() }
                ?: sp.edit().remove(KEY_USER_MODEL_ID).apply()
        }

    override fun clearUserModelId() {
        userModelId = null
    }

    override var deviceId: Int
        get() =
            sp.getInt(KEY_DEVICE_ID, -1)
        set(value) {
            val editor = sp.edit()
            // Read before the new value goes in. Example: if 5 is stored and passes isValid,
            // setting 5 removes the flag and setting 7 sets it to true.
            val current = deviceId
            // storing the same valid id again clears the update flag, any other id sets it
            if (current.isValid() && current == value) editor.remove(KEY_SHOULD_BE_UPDATED) else editor.putBoolean(KEY_SHOULD_BE_UPDATED, true)
            editor.putInt(KEY_DEVICE_ID, value).apply()
        }

    override fun getDeviceIdWithLiveInfo(): Pair<Int, Boolean> {
        val shouldBeUpdated = sp.getBoolean(KEY_SHOULD_BE_UPDATED, false)
        // The flag defaults to false when never written or after it was removed.
        return deviceId to shouldBeUpdated
    }

    override var chatScreen: String?
        get() = sp.getString(KEY_CHAT_SCREEN, null)
        set(value) {
            if (value == null) sp.edit().remove(KEY_CHAT_SCREEN).apply()
            else sp.edit().putString(KEY_CHAT_SCREEN, value).apply()
        }

    override var lastChatId: Int?
        get() =
            sp
                .getInt(KEY_LAST_CHAT_ID, -1)
                .takeIf { it >= 0 }
        set(value) {
            sp.edit().putInt(KEY_LAST_CHAT_ID, value ?: -1).apply()
        }

    override var isLastChatBroadcast: Boolean
        get() = sp.getBoolean(KEY_IS_LAST_CHAT_BROADCAST, false)
        set(value) {
            sp.edit().putBoolean(KEY_IS_LAST_CHAT_BROADCAST, value).apply()
        }

    /**
     * Defaults to 0 when nothing has been saved.
     */
    override var lastSavedUserDataHash: Int
        get() = sp.getInt(KEY_LAST_SAVED_HASH, 0)
        set(value) {
            sp.edit().putInt(KEY_LAST_SAVED_HASH, value).apply()
        }

    override fun clear(force: Boolean) {
        val editor = sp.edit()
        if (force) {
            // Clears every key in this preferences file, including the device id and its update
            // flag.
            editor.clear()
        } else {
            // Removes only customer data; the device id and update flag survive.
            editor.remove(KEY_USER_DATA)
            editor.remove(KEY_USER_ID)
            editor.remove(KEY_USER_MODEL_ID)
            editor.remove(KEY_CHAT_SCREEN)
            editor.remove(KEY_LAST_CHAT_ID)
            editor.remove(KEY_IS_LAST_CHAT_BROADCAST)
            editor.remove(KEY_LAST_SAVED_HASH)
        }
        editor.apply()
    }

    companion object {
        private const val KEY_USER_DATA = "user"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_MODEL_ID = "user_model_id"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_SHOULD_BE_UPDATED = "device_id_live_info"
        private const val KEY_CHAT_SCREEN = "chat_screen"
        private const val KEY_LAST_CHAT_ID = "last_chat"
        private const val KEY_IS_LAST_CHAT_BROADCAST = "last_chat_broadcast"
        private const val KEY_LAST_SAVED_HASH = "last_saved_user_data_hash"
    }
}
