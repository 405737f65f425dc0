/*
 * Declares the two sides of a view–presenter pair for the support conversation screen. The View
 * receives loaded and incoming messages, agent avatars, progress and error updates, and it
 * supplies the Flowable that paces retries. The Presenter loads, reads, caches and sends messages,
 * uploads files, manages the user and reports feature switches. Default arguments declared here
 * apply to calls made through these interfaces, and overriding implementations cannot restate
 * them.
 */
package com.synevik.library.screens.support_screen.core

import android.content.Context
import io.reactivex.Flowable
import com.synevik.library.base.BaseHCPresenter
import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.utils.views.pre_chat_form.models.PreChatItem

@Suppress("unused")
interface SyneVikScreenContract {

    interface View {

        val viewContext: Context

        fun onMessagesLoaded(messagesList: List<DataItem>, isUpdating: Boolean)

        fun onFirstMessageSent()

        fun showProgress(isVisible: Boolean)

        fun showProgressFooter(isVisible: Boolean)

        fun showProgressToolbarMessage(isVisible: Boolean)

        fun onUserUpdated()

        fun onUserNameRequest(type: Int)

        fun onGotAgentsList(avatarsList: List<AgentAvatar>?)

        fun onNewMessageReceive(dataItem: DataItem)

        /**
         * Callers that omit shouldLogOut pass false.
         */
        fun onError(message: String?, shouldLogOut: Boolean = false)

        val firstItemId: Int?

        /**
         * The presenter's retryWhen blocks resubscribe each time this emits, so it decides when a
         * failed request is tried again.
         */
        fun onConnectionListener(): Flowable<*>

        fun onShowMessageGreetings()

        fun hideProgress()

        /**
         * The send time of a message paired with the message the server returned for it.
         */
        fun onMessageSentStatusChanged(status: Pair<Long, DataItem?>)

    }

    interface Presenter : BaseHCPresenter<View> {

        /**
         * Called without an argument, hideLoader is true.
         */
        fun init(hideLoader: Boolean = true)

        /**
         * Both ids are optional and default to null, so a bare call passes neither bound.
         */
        fun loadMessages(lastMessageId: Int? = null, firstMessageId: Int? = null)

        /**
         * Called without ids, an empty list is passed.
         */
        fun readMessages(idsList: List<Int> = listOf())

        fun sendMessage(message: String)

        fun isPermissionsDialogShown(): Boolean

        fun savePermissionsDialogShown(value: Boolean)

        fun setAgentOnlineStatus(agentId: Int, isOnline: Boolean)

        fun isAgentOnline(id: Int): Boolean

        /**
         * The list itself may be null as well as empty.
         */
        fun uploadFile(stringArrayListExtra: List<String>?)

        fun saveUserAfterPreChat(user: HCUser?, messageType: Int)

        fun logoutUser()

        fun isUserLogged(): Boolean

        fun getAgentsAvatarsList(): List<AgentAvatar>?

        fun getPreChatFormData(): List<PreChatItem>?

        fun isProgressVisible(sendTimeMillis: Long): Boolean

        /**
         * Takes the same DataItem model that onMessagesLoaded and onNewMessageReceive deliver to
         * the View.
         */
        fun cacheMessages(data: List<DataItem>)

        fun isBrandingEnabled(): Boolean

        fun isAttachmentsEnabled(): Boolean
    }

}
