/*
 * Defines the contract for persisting client session state, with paired save and get operations
 * per item, an init that receives the Android Context, and clear. Nullable getters report absence
 * as null, while the id getters return a plain Int and getOptions returns a non-null HCOptions.
 */
package com.synevik.library.core.repository.local

import android.content.Context

import com.synevik.library.core.repository.models.local.Device
import com.synevik.library.core.repository.models.local.InitModel
import com.synevik.library.core.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.core.repository.models.remote.conversation.Agent
import com.synevik.library.core.repository.models.socket.Event
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.options.HCOptions

/**
 * Client session informations storage.
 */
interface LocalDataStore {

    companion object {
        /**
         * Sentinel value -1 for a missing integer id.
         */
        const val NONE = -1
    }

    /**
     * ClientLocalDataStore opens its preference files here, so it needs this called before any
     * other method.
     */
    fun init(context: Context)

    fun userNameIsRequested(): Boolean

    fun saveUserNameIsRequested(value: Boolean)

    fun saveRegistrationData(registrationData: InitModel?)

    fun getRegistrationData(): InitModel?

    fun saveDeviceId(id: Int?)

    fun getDeviceId(): Int

    fun saveUserId(id: Int?)

    fun getUserId(): Int

    fun saveSecret(secret: String?)

    fun getSecret(): String?

    fun saveFirebaseToken(token: String?)

    fun getFirebaseToken(): String?

    fun saveChatId(id: Int?)

    fun getChatId(): Int

    fun saveDeviceData(device: Device?)

    fun getDevice(): Device?

    fun getUser(): HCUser?

    fun saveUser(user: HCUser?)

    fun saveApplication(application: GetApplicationResponse?)

    fun getApplication(): GetApplicationResponse?

    fun isPermissionsDialogShown(): Boolean

    fun savePermissionsDialogShown(value: Boolean)

    fun saveOptions(opts: HCOptions?)

    fun getOptions(): HCOptions

    /**
     * Takes a non-null Event, unlike the other object saves.
     */
    fun saveMessagesEventsData(pubSub: Event)

    fun getMessagesEventsData(): Event?

    fun saveCurrentChatAgents(agents: Map<Int, Agent>?)

    /**
     * ClientLocalDataStore returns null both when nothing is saved and when the saved map is
     * empty.
     */
    fun getCurrentChatAgents(): Map<Int, Agent>?

    fun clear()
}
