package com.synevik.library.core

import com.synevik.library.base.BaseHCPresenter
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.options.HCOptions

interface SyneVikContract {

    /**
     * Marker type that SyneVik implements so it can serve as this presenter's view.
     */
    interface View

    /**
     * SyneVik forwards calls here only after its isInitialized check passes.
     */
    interface Presenter : BaseHCPresenter<View> {

        /**
         * Initializes SyneVik in your Android app
         *
         * @param organisation Organization, that is a subdomain of your Synevik account
         * @param appId Chat id
         * @param secret Signature key
         */
        fun init(organisation: String, appId: Int, secret: String, user: HCUser?, callback: Callback<Any>?, opts: HCOptions?)

        fun sendIsTyping(isTyping: Boolean)

        /**
         * Returns user that was used as current to initialize the SDK
         * @return User that was used as current to initialize the SDK
         */
        fun getUser(): HCUser?

        /**
         * Returns chat url
         * @return Chat url
         */
        fun getChatUrl(): String?

        /**
         * Returns unread messages count
         * @return Unread messages count
         */
        fun getUnreadMessagesCount(callback: Callback<Int>)

        /**
         * Resend a user via the API with new/updated data
         */
        fun updateUser(user: HCUser?, callback: Callback<HCUser>?)

        /**
         * Logouts there and then
         */
        fun logout(callback: Callback<Any>?)

        /**
         * Save HCOptions to Repository to user at runtime,
         * 'options' nullable because of SDK usage via the JVM language
         */
        fun saveOptions(opts: HCOptions?)

        /**
         * Checks if the user needs relogin(when session is outdated) and relogs user.
         */
        fun checkRelogin()

        /**
         * url and urlTitle are nullable because SyneVik.trackEvent defaults both to null.
         */
        fun trackEvent(eventName: String, url: String?, urlTitle: String?, callback: Callback<Any>?)

        /**
         * SyneVik calls this only when the chat fragment is active.
         */
        fun closeChat()
    }
}
