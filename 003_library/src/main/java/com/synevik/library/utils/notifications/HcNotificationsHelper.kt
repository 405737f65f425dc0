/*
 * Turns push payloads into Android notifications and plays an alert sound. The public entry point
 * stores the back stack, waits for a bold font and picks an avatar, either loaded from the payload
 * or drawn as a placeholder. It then either adds the message to the chat's live conversation or
 * posts a new notification. A new notification gets a tap intent, a reply action for non-broadcast
 * messages, and a style that continues any conversation already shown. The sound path is resolved
 * once at construction, and one SoundPool is reused between posts; its state lives in mutable
 * fields shared by the play call and the load listener.
 */
package com.synevik.library.utils.notifications

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.app.TaskStackBuilder
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.synevik.library.R
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.CustomFont
import com.synevik.library.utils.extensions.createPlaceholderAvatar
import com.synevik.library.utils.extensions.firstOrEmptyChar
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.loadImageToDrawable
import com.synevik.library.utils.extensions.requestFont
import io.noties.markwon.Markwon
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * The sound fields and the back stack are mutable and shared by every post, so one instance
 * handles one post at a time; each call to showNotification overwrites the stored back stack.
 */
internal class HcNotificationsHelper(
    private val context: Context,
    private val themeController: ThemeController,
    private val soundProvider: SoundProvider,
    private val config: Config,
) {
    /**
     * Used both to post and to read back the notifications still on screen, which is how
     * conversations are continued.
     */
    private val notificationManager = NotificationManagerCompat.from(context)

    /**
     * Resolved once in init; playSound does nothing while it is null.
     */
    private var soundPath: String? = null
    /**
     * Wall-clock time of the last played sound, written both by playSound and by the load
     * listener.
     */
    private var lastPlayTime = 0L
    /**
     * SoundPool sample id; 0 means no sample is loaded, and the pool is then rebuilt on the next
     * play.
     */
    private var soundId = 0
    private var soundPool: SoundPool? = null
    /**
     * Set only by the load listener and reset by initSoundPath, so playSound keeps reloading until
     * a load has completed.
     */
    private var soundLoaded = false
    /**
     * Created before the init block runs, and shared by every SoundPool this helper builds.
     */
    private val loadCompleteListener = createLoadCompleteListener()
    /**
     * Read by createContentIntent when the message has no deeplink.
     */
    private var backStackIntents: List<Intent>? = null

    init {
        initSoundPath()
    }

    /**
     * Posts a new notification, or forwards a reply to appendToConversation, which posts nothing
     * when the chat has no active notification.
     */
    private fun postNotification(
        context: Context,
        avatar: Bitmap?,
        message: HCPushDataModel,
        badgeCount: Int
    ) {
        // A reply with its author's avatar arrives here too; like one without, it only extends the
        // chat's conversation.
        if (message.isReply()) {
            return appendToConversation(context, NotificationMessageWrapper(context, message, avatar), message.chatId)
        }
        val notifications = themeController.theme.notifications
        // Deeplink notifications share one request code instead of the chat id
        val requestCode =
            if (message.isDeeplink()) config.deeplinkIntentCode else message.chatId
        val isBroadcast = message.isBroadcast
        // Precedence is the string resource, then the literal channel title, then the author's
        // name; if all three are null the !! throws.
        val title = ((notifications.channelTitleRes?.let { context.getString(it) }
            ?: notifications.channelTitle)
            ?: message.authorName)!!
        // Built with the request code, so deeplink messages get the shared deeplink code here as
        // well.
        val resultPendingIntent = createContentIntent(
            context,
            requestCode,
            isBroadcast,
            message.deeplink
        )
        // Only plain messages outside broadcasts can be answered; a null reply intent also makes
        // buildNotification choose BigTextStyle.
        val replyIntent = if (message.isMessage() && !message.isBroadcast) {
            createBroadcastIntent(
                context,
                requestCode,
                isBroadcast
            )
        } else {
            null
        }

        // The chat id is used only to find an existing conversation; the notification itself is
        // posted under the request code.
        val notification = buildNotification(
            context = context,
            chatId = message.chatId,
            message = NotificationMessageWrapper(context, message, avatar),
            bitmap = avatar,
            resultPendingIntent = resultPendingIntent,
            replyIntent = replyIntent,
            notificationTitle = title,
            badgeCount = badgeCount
        ).build()
        // Reusing the id replaces the previous notification for that chat; all deeplink
        // notifications share one id, so each replaces the last.
        sendNotification(context, requestCode, notification)
        // Played even when the permission check in sendNotification stopped the post.
        playSound()
    }

    /**
     * Any parse failure, including a null or malformed colour string, falls back to the custom
     * main colour, or to the default when no custom colour is set.
     */
    private fun resolveColor(message: HCPushDataModel): Int {
        return try {
            Color.parseColor(message.color)
        } catch (e: Exception) {
            if (themeController.isCustomMainColor) {
                themeController.mainColor
            } else {
                HcColorDelegate.DEFAULT_COLOR
            }
        }
    }


    /**
     * Both branches draw the same placeholder; on success the loaded drawable is placed on it, and
     * on error only the author's first letter is shown.
     */
    private fun loadAvatarAndNotify(
        context: Context,
        typeface: Typeface?,
        message: HCPushDataModel
    ) {
        val notifications = themeController.theme.notifications
        loadImageToDrawable(
            context,
            message.avatar,
            onSuccess = { drawable ->
                val bitmap = createPlaceholderAvatar(
                    color = resolveColor(message),
                    placeholderText = message.authorName.firstOrEmptyChar(),
                    theme = notifications.getNotificationTheme(),
                    drawable = drawable,
                    typeface = typeface
                )
                postNotification(
                    context = context,
                    avatar = bitmap,
                    message = message,
                    badgeCount = message.badge
                )
            },
            onError = {
                val bitmap = createPlaceholderAvatar(
                    color = resolveColor(message),
                    placeholderText = message.authorName.firstOrEmptyChar(),
                    theme = notifications.getNotificationTheme(),
                    typeface = typeface
                )
                postNotification(
                    context = context,
                    avatar = bitmap,
                    message = message,
                    badgeCount = message.badge
                )
            }
        )
    }

    /**
     * The activity receives the chat id under "id" and the broadcast flag under "isBroadcast";
     * CLEAR_TOP reuses an existing instance instead of stacking a new one.
     */
    private fun createChatIntent(context: Context, chatId: Int, isBroadcast: Boolean): Intent {
        return Intent(context, config.mainActivityClass).apply {
            putExtra("id", chatId)
            putExtra("isBroadcast", isBroadcast)
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = Intent.ACTION_VIEW
        }
    }

    private fun createDeeplinkIntent(deeplink: String): Intent {
        return Intent(Intent.ACTION_VIEW, deeplink.toUri())
    }

    /**
     * Chooses the tap action in order: a deeplink, then the stored back stack followed by the
     * chat, then the chat alone. Here chatId is the caller's request code.
     */
    private fun createContentIntent(
        context: Context,
        chatId: Int,
        isBroadcast: Boolean,
        deeplink: String?
    ): PendingIntent? {
        val chatIntent = createChatIntent(
            context = context,
            chatId = chatId,
            isBroadcast = isBroadcast
        )
        // A deeplink wins even when a back stack is stored, and it always uses the shared deeplink
        // request code.
        return (deeplink?.let { path ->
            val deeplinkIntent = createDeeplinkIntent(path)
            // The ACTION_VIEW intent has no component, so the system resolves which app opens the
            // link.
            createActivityIntent(context, config.deeplinkIntentCode, deeplinkIntent)
        } ?: backStackIntents
            ?.let { stackIntents ->
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                // A non-null but empty back stack still takes this path, giving a stack that holds
                // only the chat intent.
                TaskStackBuilder.create(context).apply {
                    stackIntents.forEach { intent ->
                        addNextIntent(intent)
                    }
                    // Added last so the chat is on top and Back walks through the stored intents.
                    addNextIntent(chatIntent)
                }.getPendingIntent(chatId, flags)
            })
            ?: createActivityIntent(context, chatId, chatIntent)
    }

    /**
     * Target of the reply action; the receiver identifies the chat by HC_EXTRA_ITEM_ID.
     */
    private fun createBroadcastIntent(
        context: Context,
        requestCode: Int,
        isBroadcast: Boolean
    ): PendingIntent {
        val replyIntent = Intent(context, config.replyBroadcast).apply {
            action = config.actionId
            // Because postNotification builds this only for non-broadcast messages,
            // HC_IS_BROADCAST is false whenever it is sent from there.
            putExtra(
                "HC_EXTRA_ITEM_ID",
                requestCode
            )
            putExtra(
                "HC_IS_BROADCAST",
                isBroadcast
            )
        }

        // Mutable because the system has to write the typed RemoteInput text into this intent when
        // the user replies.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // FLAG_UPDATE_CURRENT with the same request code replaces the extras of an earlier pending
        // intent for the same chat.
        return PendingIntent.getBroadcast(context, requestCode, replyIntent, flags)
    }

    /**
     * Immutable activity pending intent; UPDATE_CURRENT refreshes extras for a repeated request
     * code.
     */
    private fun createActivityIntent(
        context: Context,
        requestCode: Int,
        chatIntent: Intent
    ): PendingIntent {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(
            context,
            requestCode,
            chatIntent,
            flags
        )
    }

    /**
     * Returns the builder unbuilt so the caller decides when to build; only a non-null reply
     * intent adds a reply action and a messaging style.
     */
    private fun buildNotification(
        context: Context,
        chatId: Int,
        message: NotificationMessageWrapper,
        bitmap: Bitmap?,
        resultPendingIntent: PendingIntent?,
        replyIntent: PendingIntent?,
        notificationTitle: String,
        badgeCount: Int
    ): NotificationCompat.Builder {
        // Replyable notifications continue the conversation already shown for this chat
        val style = if (replyIntent != null) {
            // Looked up by chat id; the extract call returns null if the active notification has
            // no messaging style, and a fresh style named with the localized "you" string is used.
            val previousMessageStyle = findActiveNotification(chatId)
                ?.let { notification ->
                    NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                        notification
                    )
                }
            (previousMessageStyle
                ?: NotificationCompat.MessagingStyle(
                    context.getString(R.string.notifications_you)
                )).also {
                // also, not apply: the styles have a member apply that would take the lambda.
                it.addMessage(message.message)
            }
        } else {
            NotificationCompat.BigTextStyle().also {
                it.setBigContentTitle(notificationTitle)
                it.setSummaryText(message.message.text)
            }
        }

        val notifications = themeController.theme.notifications
        // setNumber below only works on API 23 and up, so older devices get a badge of 0 and the
        // number is skipped.
        val isBadgeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        val badge = if (isBadgeSupported) badgeCount else 0
        // A custom main colour wins over the notification theme colour, and gray is used when
        // neither is set.
        val notificationColor = if (themeController.isCustomMainColor) {
            themeController.mainColor
        } else {
            notifications.color ?: Color.GRAY
        }

        // Every notification joins one group and uses one channel from Config, so the channel must
        // already exist for it to show on Android 8 and later.
        val notificationBuilder = NotificationCompat.Builder(context, config.channelId)
            .setContentTitle(notificationTitle)
            .setContentText(message.message.text)
            .setColor(notificationColor)
            .setSmallIcon(notifications.smallIcon)
            .setLargeIcon(bitmap)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)
            .setStyle(style)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setGroup(config.groupKey)

        // Counts of 0 or less leave the launcher's default count.
        if (badge > 0) {
            notificationBuilder.setNumber(badge)
        }

        // API level 20 is the lowest that supports inline reply here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && replyIntent != null) {
            // The receiver reads the typed text under this key.
            val remoteInput = RemoteInput.Builder("HC_EXTRA_TEXT_REPLY")
                .setLabel(context.getString(R.string.hc_message_hint))
                .build()

            // No UI is shown on reply, so the broadcast receiver must handle the text and update
            // the notification.
            val replyAction = NotificationCompat.Action.Builder(
                R.drawable.ic_hc_send,
                context.getString(R.string.hc_message_reply),
                replyIntent
            )
                .addRemoteInput(
                    remoteInput
                )
                .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                .setAllowGeneratedReplies(true)
                .extend(
                    NotificationCompat.Action.WearableExtender()
                        .setHintLaunchesActivity(true)
                )
                .setShowsUserInterface(false)
                .build()

            notificationBuilder.addAction(replyAction)
        }

        return notificationBuilder
    }

    /**
     * Only extends a notification that is still active; if the user dismissed it, or none was
     * posted, the message is dropped without sound.
     */
    private fun appendToConversation(
        context: Context,
        messageWrapper: NotificationMessageWrapper,
        chatId: Int
    ) {
        // Matching is by id alone, so it must equal the id used when the notification was first
        // posted, which is the chat id except for deeplinks.
        val notification = findActiveNotification(chatId) ?: return
        val previousMessageStyle =
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                notification
            )

        // Starting from the existing notification keeps its title, intents and actions; only the
        // style is replaced.
        val builder = NotificationCompat.Builder(context, notification)
        // The wrapper's constructor always sets a person, so the !! holds for wrappers built from
        // a push.
        val newMessageStyle = NotificationCompat.MessagingStyle(messageWrapper.message.person!!)
        newMessageStyle.conversationTitle = previousMessageStyle?.conversationTitle

        // Old messages are copied with their own timestamps and senders, so the conversation keeps
        // its order and the new message appears last.
        previousMessageStyle?.messages?.forEach { message ->
            newMessageStyle.addMessage(
                NotificationCompat.MessagingStyle.Message(
                    message.text,
                    message.timestamp,
                    message.person
                )
            )
        }
        newMessageStyle.addMessage(
            messageWrapper.message
        )
        builder.setStyle(newMessageStyle)

        // Posted under the chat id, which replaces the notification in place.
        sendNotification(
            context = context,
            notificationId = chatId,
            notification = builder.build()
        )
    }

    /**
     * Returns the notification object of the first active entry whose id matches, ignoring tags;
     * null when none matches.
     */
    private fun findActiveNotification(notificationId: Int): Notification? =
        notificationManager.activeNotifications?.find { activeNotification ->
            activeNotification.id == notificationId
        }?.notification

    /**
     * When the permission is missing, the notification is dropped without an error or a log entry.
     */
    private fun sendNotification(context: Context, notificationId: Int, notification: Notification) {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            notificationManager.notify(notificationId, notification)
        }
    }

    /**
     * A custom sound is used only when its uri maps to an existing file; otherwise the provider's
     * default uri is stored as a string.
     */
    private fun initSoundPath() {
        val soundUri = soundProvider.getCustomSoundUri()

        // toFile only accepts file-scheme uris.
        val file = soundUri?.toFile()
        soundPath = if (file == null || !file.exists()) {
            soundProvider.getDefaultSoundUri(context).toString()
        } else {
            file.toString()
        }

        // Forces the next playSound to reload the sample for the new path.
        soundLoaded = false
    }

    /**
     * Loads the sample lazily on first use and reuses it, so only the first play after a reset
     * waits for an asynchronous load.
     */
    private fun playSound() {
        val sPath = soundPath ?: return
        // Skip sounds requested within 500 ms of the previous one
        if (abs(System.currentTimeMillis() - lastPlayTime) <= 500)
            return
        // A missing pool or a failed load rebuilds the pool, releasing the old one first so its
        // native resources are freed.
        if (soundPool == null || (soundId == 0)) {
            soundPool?.release()
            val builder = SoundPool.Builder()
            // Up to three alerts can overlap before SoundPool starts stopping older streams.
            builder.setMaxStreams(3)
            builder.setAudioAttributes(Notification.AUDIO_ATTRIBUTES_DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                builder.setContext(context)
            }
            soundPool = builder.build()
        }
        // The listener is set on every call because the pool may have just been rebuilt.
        soundPool?.apply {
            setOnLoadCompleteListener(loadCompleteListener)
            // Reloads until the load listener has run once; a reload gives a new sample id.
            if ((soundId == 0) || !soundLoaded) {
                Log.d("NOTIFICATION_SOUND", "soundPath: $soundPath")
                // A content uri (the default sound) is opened through the resolver; SoundPool takes
                // only a file path as a string.
                soundId = if (Uri.parse(sPath).scheme != "content") load(sPath, 1) else runCatching {
                    // A failed open or load leaves soundId at 0, which the next branch logs and
                    // the next call retries.
                    context.contentResolver.openAssetFileDescriptor(Uri.parse(sPath), "r")?.use { load(it, 1) }
                }.getOrNull() ?: 0
            }
            // Right after load() the sample may not be ready, and then play has no audible effect;
            // the load listener plays it once loading ends.
            if (soundId != 0) {
                try {
                    // Full volume on both channels, priority 1, no loop, normal rate.
                    play(soundId, 1f, 1f, 1, 0, 1f)
                    lastPlayTime = System.currentTimeMillis()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Log.d("NOTIFICATION_SOUND", "failed to notification load sound")
            }
        }
    }

    /**
     * Marks the sample ready and plays it at once, so the first sound is not lost while loading;
     * the load status argument is not checked.
     */
    private fun createLoadCompleteListener(): SoundPool.OnLoadCompleteListener {
        return SoundPool.OnLoadCompleteListener { soundPool, sampleId, _ ->
            soundLoaded = true
            // Sets the same timestamp as playSound so the 500 ms throttle also covers this play.
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
            lastPlayTime = System.currentTimeMillis()
        }
    }

    /**
     * Public entry point; the back stack passed here applies to this and later notifications until
     * the next call replaces it.
     */
    fun showNotification(
        context: Context,
        message: HCPushDataModel,
        backStackIntentsList: List<Intent>?
    ) {
        // Stored before the async font request so createContentIntent sees it when the
        // notification is built.
        this.backStackIntents = backStackIntentsList
        // All work runs in the font callback, so the notification appears only after the font
        // request answers; the typeface may be null.
        context.requestFont(font = CustomFont.OPEN_SANS_BOLD) { typeface ->
            if (message.avatar != null) {
                loadAvatarAndNotify(context, typeface, message)
            } else {
                val notifications = themeController.theme.notifications
                val color = resolveColor(message)
                // Without a remote avatar, agents get a letter placeholder, customers a person
                // icon, and any other sender no large icon.
                val bitmap = when (message.from) {
                    "agent" -> {
                        createPlaceholderAvatar(
                            color = color,
                            placeholderText = message.authorName.firstOrEmptyChar(),
                            theme = notifications.getNotificationTheme(),
                            typeface = typeface
                        )
                    }
                    "customer" -> {
                        // The icon tint follows the background brightness: a light colour gets the
                        // on-light tint, a dark one the on-dark tint.
                        val icon =
                            ResourcesCompat
                                .getDrawable(
                                    context.resources,
                                    R.drawable.ic_hc_person,
                                    null
                                )
                                ?.also {
                                    val textColor = if (color.isLightColor()) {
                                        HcColorDelegate.ICON_TINT_ON_LIGHT
                                    } else {
                                        HcColorDelegate.ICON_TINT_ON_DARK
                                    }
                                    it.colorFilter =
                                        PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN)
                                }
                        createPlaceholderAvatar(
                            color = color,
                            placeholderText = message.authorName.firstOrEmptyChar(),
                            theme = notifications.getNotificationTheme(),
                            drawable = icon,
                            typeface = typeface
                        )
                    }
                    else -> {
                        null
                    }
                }

                // Repeats the reply check from postNotification because this path is reached
                // without loading an avatar.
                if (message.isReply()) {
                    appendToConversation(
                        context = context,
                        messageWrapper = NotificationMessageWrapper(
                            context = context,
                            message = message,
                            avatar = bitmap
                        ),
                        chatId = message.chatId
                    )
                } else {
                    postNotification(
                        context = context,
                        avatar = bitmap,
                        message = message,
                        badgeCount = message.badge
                    )
                }
            }
        }
    }

    /**
     * Holds one MessagingStyle message built from a push, timestamped when the wrapper is created,
     * not by the push.
     */
    class NotificationMessageWrapper {

        /**
         * Leaves message unset, and reading it then throws until it is assigned.
         */
        constructor()

        /**
         * The markdown in the text is rendered to styled text; a null text becomes an empty
         * message.
         */
        constructor(context: Context, message: HCPushDataModel, avatar: Bitmap?) : this() {
            val text = MessagePart.Text(message.text ?: "").parseTags(context)
            val time = System.currentTimeMillis()
            // The key joins author name, avatar and colour, so the same sender with a changed
            // avatar or colour counts as a different person.
            val person = Person.Builder()
                .setName(
                    message.authorName
                )
                .setIcon(
                    avatar?.let {
                        IconCompat.createWithBitmap(avatar)
                    } ?: IconCompat.createWithResource(context, R.drawable.ic_hc_person)
                )
                .setKey(
                    message.authorName + message.avatar + message.color
                )
                .build()

            // Used both for the new notification's style and for appending to an existing
            // conversation.
            this.message = NotificationCompat.MessagingStyle.Message(
                text,
                time,
                person
            )

        }

        /**
         * Delegates.notNull throws IllegalStateException if read before it is set.
         */
        var message: NotificationCompat.MessagingStyle.Message by Delegates.notNull()
    }

    /**
     * Host values: the channel and group ids, the reply action string, the shared deeplink request
     * code, and the receiver and activity classes that intents target.
     */
    class Config(
        val channelId: String,
        val actionId: String,
        val deeplinkIntentCode: Int,
        val groupKey: String,
        val replyBroadcast: Class<*>,
        val mainActivityClass: Class<*>
    )

    /**
     * getCustomSoundUri is read once at construction; null or a missing file falls back to
     * getDefaultSoundUri.
     */
    interface SoundProvider {
        fun getDefaultSoundUri(context: Context): Uri
        fun getCustomSoundUri(): Uri?
    }
}

/**
 * The push text with its markdown tags turned into styles, as the chat shows it.
 */
private fun MessagePart.Text.parseTags(context: Context): CharSequence =
    Markwon.create(context).toMarkdown(text)
