package com.synevik.library.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.synevik.library.R
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.options.HCOptions
import com.synevik.library.options.design.HCTheme
import com.synevik.library.screens.support_screen.SyneVikChatActivity
import com.synevik.library.screens.support_screen.SyneVikChatFragment
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.push.HCNotificationCenter

/**
 * Process-wide singleton. Most entry points check isInitialized first; getTheme and isChatVisible
 * do not.
 */
object SyneVik : SyneVikContract.View {

    /**
     * Initializes SyneVik in your Android app
     *
     * @param application Application
     * @param organisation Organization, that is a subdomain of your Synevik account
     * @param appId Chat id
     * @param secret Signature key
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(application: Application,
                   organisation: String,
                   appId: Int, secret: String,
                   user: HCUser? = null,
                   options: HCOptions = HCOptions.createDefault(),
                   callback: Callback<Any>? = null) {
        // Notifications and emoji are set up before the presenter is assigned, so isInitialized
        // turns true only after them.
        HCNotificationCenter.init(application)
        initEmojiCompat(application)
        // Calling initialize again replaces any earlier presenter.
        presenter = SyneVikPresenter(application)
        presenter?.init(organisation, appId, secret, user, callback, options)
    }

    /**
     * Shows chat screen
     *
     * @param context Context to start the chat screen from
     * @param options [HCOptions] for current chat configuration
     */
    @JvmStatic
    @JvmOverloads
    fun showChatScreen(context: Context, options: HCOptions = HCOptions.createDefault()) {
        // Without initialization nothing is started and only an error is logged.
        if (!isInitialized()) return
        // Options are saved and a relogin check runs before the activity is started.
        presenter?.saveOptions(options)
        presenter?.checkRelogin()
        context.startActivity(SyneVikChatActivity.newInstance(context))
        (context as? Activity)?.overridePendingTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right)
    }

    /**
     * Check if the SDK is initialized
     *
     * @return Initialization result
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        // Initialized means only that a presenter has been assigned, not that its init call
        // succeeded.
        val initialized = presenter != null
        if (!initialized) Log.e(TAG, "SDK is not initialized")
        return initialized
    }

    /**
     * Updates current [HCUser]
     *
     * @param user Current user
     *
     * @see HCUser
     */
    @JvmStatic
    @JvmOverloads
    fun updateUser(user: HCUser?, callback: Callback<HCUser>? = null) {
        // The elvis yields Unit so the early return still type-checks when callback is null.
        if (!isInitialized()) return callback?.onError("SDK is not initialized") ?: Unit
        presenter?.updateUser(user, callback)
    }

    /**
     * Returns unread messages count
     *
     * @param callback Event callback
     */
    @JvmStatic
    fun getUnreadMessagesCount(callback: Callback<Int>) {
        // The callback is non-null here, so the error is always delivered.
        if (!isInitialized()) return callback.onError("SDK is not initialized")
        presenter?.getUnreadMessagesCount(callback)
    }

    /**
     * Returns user that was used as current to initialize the SDK
     * @return User that was used as current to initialize the SDK
     */
    @JvmStatic
    fun getUser(): HCUser? {
        if (!isInitialized()) return null
        return presenter?.getUser()
    }

    /**
     * Returns chat url
     * @return Chat url
     */
    @JvmStatic
    fun getChatUrl(): String? {
        if (!isInitialized()) return null
        return presenter?.getChatUrl()
    }

    /**
     * Logouts [SyneVik]
     */
    @JvmStatic
    fun logout(callback: Callback<Any>? = null) {
        // logout has no @JvmOverloads, so Java callers must pass the callback argument, even if
        // null.
        if (!isInitialized()) return callback?.onError("SDK is not initialized") ?: Unit
        presenter?.logout(callback)
    }

    /**
     * Returns used theme in [SyneVik]
     */
    @JvmStatic
    fun getTheme(): HCTheme = Repository.options.theme

    /**
     * Checks whether chat is visible
     *
     * @return Visible state of the chat
     */
    @JvmStatic
    fun isChatVisible(): Boolean = SyneVikChatFragment.isActive()

    /**
     * Closes current chat if it is visible
     */
    @JvmStatic
    fun closeChat() {
        // Does nothing unless the SDK is initialized and the chat fragment is active.
        if (isInitialized() && SyneVikChatFragment.isActive()) presenter?.closeChat()
    }

    /**
     * Track custom user events and trigger corresponding user actions in SyneVik
     *
     * @param eventName Event name
     * @param url Url
     * @param urlTitle Url title
     * @param callback
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, url: String? = null, urlTitle: String? = null, callback: Callback<Any>? = null) {
        if (!isInitialized()) return callback?.onError("SDK is not initialized") ?: Unit
        presenter?.trackEvent(eventName, url, urlTitle, callback)
    }

    /**
     * Returns current SDK version
     */
    @JvmStatic
    fun getVersion(): String = "2.0.0-beta17"

    private fun initEmojiCompat(context: Context) {
        val config = BundledEmojiCompatConfig(context)
        // With replace-all set, EmojiCompat replaces every emoji it can render, not only those the
        // system font lacks.
        config.setReplaceAll(true)
        EmojiCompat.init(config)
        EmojiUtils.initEmojiData(context)
    }

    const val TAG = "SyneVik"
    /**
     * Action of the broadcast Intent for SDK events; EVENT_TYPE carries an Event value as a
     * serializable extra.
     */
    const val EVENTS = "HC_EVENTS"
    const val EVENT_TYPE = "HC_EVENT_TYPE"
    const val SCREEN_TYPE = "HC_SCREEN_TYPE"
    const val URL = "HC_URL"
    /**
     * Null until initialize runs; isInitialized reports exactly this nullness.
     */
    private var presenter: SyneVikContract.Presenter? = null

    /**
     * Enumeration of SDK events
     *
     * @see [EVENTS]
     * @see [EVENT_TYPE]
     * @see [SCREEN_TYPE]
     * @see [URL]
     */
    enum class Event {
        /**
         * An event that is send when conversation start
         */
        FIRST_MESSAGE,

        /**
         * An event that is triggered when the chat screen is closed
         * Also includes [SCREEN_TYPE] parameter
         */
        SCREEN_CLOSED,

        /**
         * An event that is triggered when the chat screen is opened
         * Also includes [SCREEN_TYPE] parameter
         */
        SCREEN_OPENED,

        /**
         * An event when contact open link to image
         */
        ON_IMAGE_URL,

        /**
         * An event when contact open link to file
         */
        ON_FILE_URL,

        /**
         * An event when contact open link to some url
         */
        ON_ANY_OTHER_URL,

        /**
         * An event when unread count changed.
         */
        ON_UNREAD_COUNT_CHANGED;
    }

    /**
     * Enumeration of SDK screen types
     *
     * @see [SCREEN_TYPE]
     * @see [EVENTS]
     * @see [EVENT_TYPE]
     * @see [URL]
     */
    enum class Screen {
        /**
         * A type of a screen where user fills an initial form
         */
        PRE_CHAT_FORM,

        /**
         * A type of a screen where user communicates with support
         */
        CHAT,

        /**
         * A type of a screen where user can preview an image
         */
        IMAGE_PREVIEW,

        /**
         * A type of a file picker
         */
        FILE_PICKER;
    }
}
