/*
 * SyneVik is a static facade whose public calls forward to one private SyneVikRouter. Before that
 * router exists, each call does nothing or returns a default such as null, false, IDLE or a
 * default theme. initService, run from SyneVikInitProvider.onCreate, builds the SDK's shared state
 * in a fixed order: clock format, utilities, WorkManager, router, Koin, image loader, notification
 * channel and emoji data, then a session reset. closeChat and both trackEvent overloads go further
 * and check isInitialized first. The nested enums give the event, state and screen values the SDK
 * reports.
 */
package com.synevik.library.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.format.DateFormat

import androidx.annotation.Keep
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.di.databaseModule
import com.synevik.library.di.sharedPrefsRepository
import com.synevik.library.di.socketModule
import com.synevik.library.di.storageModule
import com.synevik.library.di.repositoryModule
import com.synevik.library.di.mappersModule
import com.synevik.library.di.messagingModule
import com.synevik.library.di.preChatModule
import com.synevik.library.di.viewModelModule
import com.synevik.library.di.utilsModule
import com.synevik.library.di.notificationsModule
import com.synevik.library.di.loggerModule
import com.synevik.library.di.metricsModule
import com.synevik.library.di.wardensModule
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.createNotificationChannel
import com.synevik.library.utils.extensions.setUse24HourClock
import com.synevik.library.utils.extensions.setupImageLoader
import com.synevik.library.utils.initialize
import com.synevik.library.utils.logger.SyneVikLogger

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication

/**
 * The SyneVik SDK main class.
 */
@Keep
object SyneVik {

  const val TAG = "SyneVik"

  /**
   * Null until initService runs, so every ?. call on it silently falls through before then.
   */
  private var router: SyneVikRouter? = null

  const val EVENTS = "HC_EVENTS"
  const val STATE = "HC_STATE"
  const val EVENT_TYPE = "HC_EVENT_TYPE"
  const val STATE_TYPE = "HC_STATE_TYPE"
  const val SCREEN_TYPE = "HC_SCREEN_TYPE"
  const val EVENT_DATA = "HC_EVENT_DATA"
  const val URL = "HC_URL"
  const val UNREAD_CHATS = "UNREAD_CHATS"
  const val REMOTE_MESSAGE = "REMOTE_MESSAGE"

  /**
   * A private Koin instance kept here instead of one registered globally; it is only checked
   * through ::koinApp.isInitialized, never read in this object.
   */
  lateinit var koinApp: KoinApplication

  @JvmStatic
  @JvmOverloads
  fun initialize(
    organization: String,
    appId: Int,
    secret: String,
    user: HCUser? = null,
    options: HCOptions? = null,
    callback: Callback<Any?>? = null
  ) {
    router?.initialize(
      organization = organization,
      appId = appId,
      secret = secret,
      user = user,
      callback = callback,
      options = options
    )
  }

  @JvmStatic
  @JvmOverloads
  fun showChatScreen(
    options: HCOptions? = null,
    callback: Callback<Any?>? = null
  ) {
    router?.setOptionsAndOpen(options, callback)
  }

  @JvmStatic
  @JvmOverloads
  fun showKbScreen(
    articleUrl: String,
    options: HCOptions? = null,
    callback: Callback<Any?>? = null
  ) {
    router?.openArticleByUrl(articleUrl, options, callback)
  }

  @JvmStatic
  fun isInitialized(): Boolean {
    // All three must hold: the router exists, Koin was built, and the router reports its own setup
    // finished. router is a var, so no smart cast applies and the !! relies on the first check.
    return router != null && ::koinApp.isInitialized && router!!.isSdkInitialized
  }

  @JvmStatic
  @JvmOverloads
  fun updateUser(user: HCUser?, callback: Callback<HCUser>? = null) {
    router?.updateUser(user, force = false, removeFirebaseToken = false, callback = callback)
  }

  @JvmStatic
  @JvmOverloads
  fun forceUpdateUser(user: HCUser?, callback: Callback<HCUser>? = null) {
    // Unlike updateUser, this call passes true for both force and removeFirebaseToken.
    router?.updateUser(user, force = true, removeFirebaseToken = true, callback = callback)
  }

  @JvmStatic
  fun getUnreadChatsCount(callback: Callback<Int>) {
    router?.getUnreadChatsCount(callback)
  }

  @JvmStatic
  fun getUser(): HCUser? {
    return router?.user
  }

  @JvmStatic
  fun getChatUrl(): String? {
    return router?.lastChatUrl
  }

  @JvmStatic
  fun getTheme(): HCTheme {
    // With no router, callers still get a non-null theme built from the DEFAULT type.
    return router?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
  }

  @JvmStatic
  fun isChatVisible(): Boolean {
    // False, not an error, when the router is absent.
    return router?.isChatVisible() ?: false
  }

  @JvmStatic
  fun isChatsListVisible(): Boolean {
    return router?.isChatsListVisible() ?: false
  }

  @JvmStatic
  fun closeChat() {
    if (!isInitialized()) {
      SyneVikLogger.error(
        "HCLog",
        "Can't close chat. SDK is not initialized"
      )
      return
    }

    // This line and the next both fall back to false with no router, so only a visible screen
    // triggers the stop.
    val isChatVisible = router?.isChatVisible() ?: false
    val isChatsListVisible = isChatsListVisible()

    // A local copy lets the null check smart-cast, which the mutable property would not allow.
    val router = router
    if ((isChatVisible || isChatsListVisible) && router != null) {
      router.stopSession()
    }
  }

  @JvmStatic
  @JvmOverloads
  fun trackEvent(eventName: String, url: String? = null, urlTitle: String? = null, callback: Callback<Any?>? = null) {
    if (!isInitialized()) {
      SyneVikLogger.error(
        "HCLog",
        "Can't track event. SDK is not initialized"
      )
      // The callback hears about the failure before the router is touched, unlike the calls that
      // only use ?.
      callback?.onError("SDK is not initialized")
      return
    }
    // Only non-null arguments become keys: trackEvent("x", url = "u") sends {"url": "u"} with no
    // "title" entry.
    val data = hashMapOf<String, String>()
    if (url != null) data["url"] = url
    if (urlTitle != null) data["title"] = urlTitle
    router?.trackEvent(eventName, data, callback)
  }

  @JvmStatic
  @JvmOverloads
  fun trackEvent(eventName: String, data: Map<String, Any>, callback: Callback<Any?>? = null) {
    if (!isInitialized()) {
      SyneVikLogger.error(
        "HCLog",
        "Can't track event. SDK is not initialized"
      )
      callback?.onError("SDK is not initialized")
      return
    }
    router?.trackEvent(eventName, data, callback)
  }

  @JvmStatic
  fun getVersion(): String {
    // Hard-coded, so it holds even before initService runs.
    return "3.4.0"
  }

  @JvmStatic
  fun getState(): State {
    // IDLE stands in for any state before the router exists.
    return router?.state ?: State.IDLE
  }

  @JvmStatic
  @JvmOverloads
  fun sendMessage(text: String, forceNewChat: Boolean = false, callback: Callback<String>? = null) {
    router?.sendMessage(text, forceNewChat, callback)
  }

  @JvmStatic
  @JvmOverloads
  fun logout(callback: Callback<Any?>? = null) {
    router?.logout(true, callback)
  }

  /**
   * Show notification in desired message callback
   * @param message Firebase message
   * @param backStackIntentsList (OPTIONAL) list of intents, that will be launched before the main activity,
   * which opens after the SyneVik push notification clicks
   */
  @JvmStatic
  @JvmOverloads
  fun showNotification(message: RemoteMessage, backStackIntentsList: List<Intent>? = null) {
    // A push that is not the SDK's is left to the host.
    if (SyneVikExt.isSyneVikMessage(message)) router?.handlePushMessage(message, backStackIntentsList)
  }

  private fun initNotifications(context: Context) {
    context.createNotificationChannel(
      "com.synevik.sdk.ANDROID.customer",
      R.string.hc_notification_channel_text
    )
  }

  internal fun initService(context: Context) {
    // Returns early once both router and Koin exist, so a repeated call doesn't rebuild them.
    if (router != null && ::koinApp.isInitialized) return

    // This is derived from the host package, e.g. "com.example.app" gives
    // "com.example.app.synevik.picker.provider".
    PickerManager.pickedValue = context.applicationContext.packageName + ".synevik.picker.provider"
    // Reads the device's 12/24-hour setting once at startup, so a later change isn't picked up by
    // this call.
    setUse24HourClock(DateFormat.is24HourFormat(context))
    // Resolves to the imported utils initialize, not this object's public initialize, because a
    // Context fits only that one.
    initialize(context)
    // What WorkManager's own manifest entry does once the host's build merges it: runs the upload worker's queue.
    AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer::class.java)
    // The router is built before Koin, so anything SyneVikRouter's constructor needs cannot come
    // from koinApp.
    router = SyneVikRouter(context)

    koinApp = koinApplication {
      androidContext(context)
      // Only ERROR-level Koin messages are logged.
      androidLogger(Level.ERROR)
      // The modules that, with the ones they include, make up every module of the di package.
      modules(
        listOf(
          databaseModule,
          sharedPrefsRepository,
          socketModule,
          storageModule,
          repositoryModule,
          mappersModule,
          messagingModule,
          preChatModule,
          viewModelModule,
          utilsModule,
          notificationsModule,
          loggerModule,
          metricsModule,
          wardensModule
        )
      )
    }
    setupImageLoader(context)
    initNotifications(context)
    EmojiUtils.initEmojiData(context)
    // Runs last, after every dependency above is in place.
    router?.resetSession()
  }

  @Keep
  enum class Event {
    FIRST_MESSAGE,
    SCREEN_CLOSED,
    SCREEN_OPENED,
    CHAT_CREATED,
    MESSAGE_SENDING,
    ON_IMAGE_URL,
    ON_FILE_URL,
    ON_ANY_OTHER_URL,
    ON_UNREAD_COUNT_CHANGED,
    ON_FIREBASE_NOTIFICATION,
    USER_LOGGED,
  }

  @Keep
  enum class State {
    IDLE,
    READY,
    LOADING,
    HIDDEN,
    ERROR_BLOCKED_USER,
    ERROR_INITIALIZATION,
    ERROR_UNKNOWN;

    /**
     * True for exactly the three ERROR_ states.
     */
    val isError: Boolean
      get() = this == ERROR_BLOCKED_USER ||
          this == ERROR_INITIALIZATION ||
          this == ERROR_UNKNOWN

    val isReady: Boolean
      get() = this == READY

    /**
     * True for the error states, READY and HIDDEN, so only IDLE and LOADING count as not yet
     * initialized.
     */
    val isInitialized: Boolean
      get() = isError || this == READY || this == HIDDEN

    /**
     * Gives readable labels instead of the enum names: ERROR_BLOCKED_USER prints "User is
     * blocked", while name still returns "ERROR_BLOCKED_USER".
     */
    override fun toString(): String {
      return when (this) {
        IDLE -> "Idle"
        READY -> "Ready"
        LOADING -> "Loading"
        HIDDEN -> "Hidden"
        ERROR_BLOCKED_USER -> "User is blocked"
        ERROR_INITIALIZATION -> "Initialization error"
        ERROR_UNKNOWN -> "Error unknown"
      }
    }
  }

  @Keep
  enum class Screen {
    PRE_CHAT_FORM,
    CHAT,
    CHATS_LIST,
    IMAGE_PREVIEW,
    FILE_PICKER
  }

  @Keep
  object KB {
    @JvmStatic
    fun openArticle(articleId: Int) {
      router?.openArticleById(articleId)
    }

    fun openArticlePreview(url: String) {
      router?.handleDeepLink(url)
    }
  }

  /**
   * Settings of 001's API that its SyneVikOptions copies on construction.
   */
  @Deprecated("Use HCOptions")
  class Options {
    @JvmField var requestName: Boolean = true
    @JvmField var fcmIcon: Int = 0
    @JvmField var socketReconnection: Boolean = false
    @JvmField var socketForceNew: Boolean = true
  }
}

/**
 * Android creates a provider declared in the manifest before the host app's Application.onCreate:
 * SyneVik's calls take no Context, and this is where the SDK gets one and starts its router and
 * Koin. It serves no data.
 */
internal class SyneVikInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // With no context nothing is started, yet onCreate still returns true.
        context?.applicationContext?.let { SyneVik.initService(it) }
        return true
    }

    /**
     * Every data operation is a no-op that returns null or zero rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
