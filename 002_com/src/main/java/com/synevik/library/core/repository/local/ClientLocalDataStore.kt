/*
 * Persists client session state for the library in two private SharedPreferences files. Primitives
 * are stored directly and objects as JSON through the Gson instance taken from RetrofitCreator.
 * init must run first because every other method reads the lateinit sp or rsp handles. The
 * registration file holds registration data, the application, the secret and the push token, and
 * the local file holds the rest. clear empties both files but writes registration data and the
 * application back.
 */
package com.synevik.library.core.repository.local

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.synevik.library.core.repository.models.local.Device
import com.synevik.library.core.repository.models.local.InitModel
import com.synevik.library.core.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.core.repository.models.remote.conversation.Agent
import com.synevik.library.core.repository.models.socket.Event
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.repository.remote.RetrofitCreator
import com.synevik.library.core.options.HCOptions
import com.synevik.library.utils.constants.NONE

/**
 * Declared as an object, so every caller shares the same two preference handles after a single
 * init.
 */
object ClientLocalDataStore : LocalDataStore {

    private const val LOCAL_FILE = "com.synevik.sdk.local_file"
    private const val REGISTRATION_FILE = "com.synevik.sdk.registration_file"

    /**
     * Handle for the local file; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sp: SharedPreferences
    /**
     * Handle for the registration file, assigned in init together with sp.
     */
    lateinit var rsp: SharedPreferences

    private const val DEVICE_ID = "device_id"
    private const val NAME_REQUESTED = "name_requested"
    private const val CHAT_ID = "chat_id"
    private const val SECRET = "secret"
    private const val FIREBASE_TOKEN = "firebase_token"
    private const val DEVICE_ATTRIBUTES = "device_attributes"
    private const val USER = "user"
    private const val USER_ID = "user_id"
    private const val APPLICATION = "application"
    private const val REGISTRATION_DATA = "registration_data"
    private const val PERMISSIONS_DIALOG = "permissions_dialog"
    private const val OPTIONS = "options"
    private const val MESSAGE_PUBSUB = "message_pubsub"
    private const val CURRENT_CHAT_AGENTS = "CURRENT_CHAT_AGENTS"

    /**
     * This is the same Gson instance the network layer uses, so objects are stored with the same
     * serialization settings as the API models.
     */
    private val gson: Gson = RetrofitCreator.gson

    //starting point for all local storage operations
    override fun init(context: Context) {
        // MODE_PRIVATE keeps both files readable only by the host app; calling init again just
        // reassigns the handles to the same files.
        sp = context.getSharedPreferences(LOCAL_FILE, Context.MODE_PRIVATE)
        rsp = context.getSharedPreferences(REGISTRATION_FILE, Context.MODE_PRIVATE)
    }

    /**
     * A null argument is ignored and leaves any earlier value in place. This holds for every
     * nullable save method here except saveCurrentChatAgents.
     */
    override fun saveRegistrationData(registrationData: InitModel?) {
        registrationData?.let {
            // run returns the Editor from putString, so apply updates the in-memory value at once
            // and writes to disk asynchronously.
            rsp.edit().run {
                putString(REGISTRATION_DATA, gson.toJson(registrationData))
            }.apply()
        }
    }

    /**
     * Returns null when nothing was saved, and fromJson throws on malformed stored JSON.
     */
    override fun getRegistrationData(): InitModel? {
        return rsp.getString(REGISTRATION_DATA, null)?.let {
            gson.fromJson(it, InitModel::class.java)
        }
    }

    override fun userNameIsRequested() = sp.getBoolean(NAME_REQUESTED, false)

    override fun saveUserNameIsRequested(value: Boolean) {
        sp.edit().run {
            putBoolean(NAME_REQUESTED, value)
        }.apply()
    }

    override fun saveDeviceId(id: Int?) {
        id?.let {
            sp.edit().run {
                putInt(DEVICE_ID, id)
            }.apply()
        }
    }

    override fun saveDeviceData(device: Device?) {
        device?.let {
            sp.edit().run {
                putString(DEVICE_ATTRIBUTES, gson.toJson(device))
            }.apply()
        }
    }

    /**
     * An Int cannot be null, so a missing id is returned as NONE; getChatId and getUserId work the
     * same way.
     */
    override fun getDeviceId() = sp.getInt(DEVICE_ID, NONE)

    override fun getDevice(): Device? {
        return sp.getString(DEVICE_ATTRIBUTES, null)?.let {
            gson.fromJson(it, Device::class.java)
        }
    }

    override fun saveSecret(secret: String?) {
        secret?.let {
            rsp.edit().run {
                putString(SECRET, secret)
            }.apply()
        }
    }

    override fun getSecret(): String? {
        return rsp.getString(SECRET, null)
    }

    override fun saveChatId(id: Int?) {
        id?.let {
            sp.edit().run {
                putInt(CHAT_ID, id)
            }.apply()
        }
    }

    override fun saveFirebaseToken(token: String?) {
        token?.let {
            rsp.edit().run {
                putString(FIREBASE_TOKEN, token)
            }.apply()
        }
    }

    override fun getFirebaseToken(): String? {
        val token = rsp.getString(FIREBASE_TOKEN, null)
        // Logs only whether a token exists, never the token itself.
        Log.d("FA", "Token in db: ${if (token != null) "present" else "absent"}")
        return token
    }

    override fun getChatId() = sp.getInt(CHAT_ID, NONE)

    override fun saveUserId(id: Int?) {
        id?.let {
            sp.edit().run {
                putInt(USER_ID, id)
            }.apply()
        }
    }

    override fun getUserId() = sp.getInt(USER_ID, NONE)

    override fun isPermissionsDialogShown(): Boolean {
        return sp.getBoolean(PERMISSIONS_DIALOG, false)
    }

    override fun savePermissionsDialogShown(value: Boolean) {
        sp.edit().run {
            putBoolean(PERMISSIONS_DIALOG, value)
        }.apply()
    }

    override fun getUser(): HCUser? {
        return sp.getString(USER, null)?.let { gson.fromJson(it, HCUser::class.java) }
    }

    override fun saveUser(user: HCUser?) {
        user?.let {
            sp.edit().putString(USER, gson.toJson(user)).apply()
        }
    }

    override fun saveApplication(application: GetApplicationResponse?) {
        application?.let {
            rsp.edit().run {
                putString(APPLICATION, gson.toJson(application))
            }.apply()
        }
    }

    override fun getApplication(): GetApplicationResponse? {
        return rsp.getString(APPLICATION, null)?.let {
            gson.fromJson(it, GetApplicationResponse::class.java)
        }
    }

    /**
     * With no stored options this returns a freshly built default HCOptions, so callers always get
     * an object; the default is not written back.
     */
    override fun getOptions(): HCOptions {
        return sp.getString(OPTIONS, null)?.let {
            gson.fromJson(it, HCOptions::class.java)
        } ?: HCOptions.Builder().build()
    }

    override fun saveOptions(opts: HCOptions?) {
        opts?.let {
            sp.edit().run {
                putString(OPTIONS, gson.toJson(opts))
            }.apply()
        }
    }

    override fun saveMessagesEventsData(pubSub: Event) {
        // Unlike the nullable saves, this writes unconditionally and replaces any previous event
        // data.
        sp.edit().putString(MESSAGE_PUBSUB, gson.toJson(pubSub)).apply()
    }

    override fun getMessagesEventsData(): Event? {
        return sp.getString(MESSAGE_PUBSUB, null)?.let {
            gson.fromJson(it, Event::class.java)
        }
    }

    override fun saveCurrentChatAgents(agents: Map<Int, Agent>?) {
        // A null map is written as JSON text rather than skipped, so it overwrites any earlier
        // agents.
        sp.edit().putString(CURRENT_CHAT_AGENTS, gson.toJson(agents)).apply()
    }

    override fun getCurrentChatAgents(): Map<Int, Agent>? {
        // JSON object keys are strings, so the full generic type in the TypeToken is what lets
        // Gson turn a key such as "5" back into the Int 5.
        return sp.getString(CURRENT_CHAT_AGENTS, null)?.let {
            // a saved null map is stored as the JSON literal "null"
            val data: Map<Int, Agent>? = gson.fromJson(
                it,
                object : TypeToken<Map<Int, Agent>>() {}.type
            )
            // An empty saved map is also reported as null, so callers see one "no agents" value;
            // for example, saving emptyMap() writes "{}" and reads back null.
            if (data.isNullOrEmpty()) null
            else data
        }

    }

    /**
     * Wipes both files but keeps the application and registration data; the secret, push token,
     * ids, user, options and flags are lost.
     */
    override fun clear() {
        // Both values must be read before clearing, because after the clear calls the getters
        // would return null.
        val app = getApplication()
        val data = getRegistrationData()
        sp.edit().clear().apply()
        rsp.edit().clear().apply()
        // These saves come after the clear edits, so they form the final state; a null captured
        // value is skipped and its key stays absent.
        saveApplication(app)
        saveRegistrationData(data)
        Log.w("LocalData", "cleared")
    }
}
