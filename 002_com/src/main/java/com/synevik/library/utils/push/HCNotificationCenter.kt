package com.synevik.library.utils.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.SparseArray

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.synevik.library.R
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.screens.support_screen.SyneVikChatActivity
import com.synevik.library.utils.extensions.color
import com.synevik.library.utils.extensions.createNotificationChannel
import com.synevik.library.utils.extensions.createTextBitmap
import com.synevik.library.utils.extensions.extractInitials

import java.util.LinkedList

object HCNotificationCenter {


    const val ANDROID_CHANNEL_ID = "com.synevik.agent.ANDROID.client"
    private const val GROUP_KEY = "key"


    private val NOTIFICATION_ID by lazy { Repository.getChatId() }
    class SimpleMessage(var name: String?, var message: String?)
    private val issuedMessages = LinkedList<CharSequence>()
    private val sUnreadMessages = SparseArray<ArrayList<SimpleMessage>>()
    private lateinit var notificationManager: NotificationManager


    fun init(context: Context) {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        context.createNotificationChannel(ANDROID_CHANNEL_ID, R.string.hc_notification_channel_text)
    }

    @JvmOverloads
    fun hideNotification(context: Context, id: Int, clearUnreadList: Boolean = false) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (clearUnreadList) {
            sUnreadMessages.clear()
            notificationManager.cancelAll()
        } else {
            sUnreadMessages.delete(id)
            notificationManager.cancel(id)
        }
    }

    fun hideNotifications(context: Context) {
        hideNotification(context, NOTIFICATION_ID, true)
    }

    fun addNotification(context: Context, item: HCSocketPush?, options: HCOptions = Repository.getOptions()) {
        if (item == null)
            return

        val message = item.text ?: ""
        this.issuedMessages.add(message)

        val key = item.chatId
        var messages = sUnreadMessages.get(key)
        if (messages == null) {
            messages = ArrayList()
        }

        messages.add(SimpleMessage(item.authorName, item.text))
        sUnreadMessages.put(key, messages)

        val notificationsDesign = (options.themeLegacy ?: HCTheme.Builder().build()).notifications.avatarTheme
        val placeholderText = item.authorName.extractInitials()
        val textColor = notificationsDesign?.avatarPlaceholderTextColor ?: android.R.color.white
        val backgroundColor = notificationsDesign?.avatarPlaceholderBackgroundColor ?: R.color.hc_main_color
        // The text bitmap is a square of the message icon size.
        val size = context.resources.getDimensionPixelSize(R.dimen.hc_icon_message_size)
        val bitmap = placeholderText.createTextBitmap(
            context.color(textColor), context.color(backgroundColor), size, size, 33f)

        show(context, item, bitmap, messages, options)
    }

    private fun checkAvatarAndShowNotification(
        context: Context,
        item: HCSocketPush,
        finalMessagesList: ArrayList<SimpleMessage>,
        options: HCOptions
    ) {
        Glide.with(context)
            .asBitmap()
            .load(item.avatarUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    show(context, item, bitmap, finalMessagesList, options)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val notificationsDesign = (options.themeLegacy ?: HCTheme.Builder().build()).notifications.avatarTheme
                    val placeholderText = item.authorName.extractInitials()
                    val textColor = notificationsDesign?.avatarPlaceholderTextColor ?: android.R.color.white
                    val backgroundColor = notificationsDesign?.avatarPlaceholderBackgroundColor ?: R.color.hc_main_color
                    val size = context.resources.getDimensionPixelSize(R.dimen.hc_icon_message_size)
                    val bitmap = placeholderText.createTextBitmap(
            context.color(textColor), context.color(backgroundColor), size, size, 33f)

                    show(context, item, bitmap, finalMessagesList, options)
                }
            })

    }

    internal fun show(
        context: Context,
        item: HCSocketPush,
        bitmap: Bitmap,
        finalMessagesList: ArrayList<SimpleMessage>,
        options: HCOptions
    ) {
        val notificationsDesign = (options.themeLegacy ?: HCTheme.Builder().build()).notifications

        val resultPendingIntent = getPendingIntent(context, item.chatId)
        val notificationTitle = StringBuilder()
        if (notificationsDesign.messagesCounterEnabled) {
            notificationTitle
                .append("(")
                .append(finalMessagesList.size)
                .append(") ")
        }

        val channelTitle = notificationsDesign.channelTitle ?: (notificationsDesign.channelTitleRes?.let { context.getString(it) } ?: "Support")
        notificationTitle.append(channelTitle)

        val builder = getBuilder(
            context,
            item.text,
            bitmap,
            resultPendingIntent,
            notificationTitle,
            finalMessagesList,
            notificationsDesign
        )

        val notification = builder.build()
        notificationManager.notify(item.chatId, notification)
    }

    private fun createInboxStyle(messages: ArrayList<SimpleMessage>): NotificationCompat.InboxStyle {
        val inboxStyleMessages = NotificationCompat.InboxStyle()
        for (message in messages) {
            inboxStyleMessages.addLine("${message.name}: ${message.message}")
        }
        return inboxStyleMessages
    }

    private fun getIntent(context: Context): Intent {
        return with(Intent(context, SyneVikChatActivity::class.java)) {
            flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            this
        }
    }

    private fun getPendingIntent(context: Context, chatId: Int): PendingIntent {
        return PendingIntent.getActivity(
            context,
            chatId,
            getIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun getBuilder(
        context: Context,
        message: String?,
        bitmap: Bitmap,
        resultPendingIntent: PendingIntent,
        notificationTitle: StringBuilder,
        messages: ArrayList<SimpleMessage>,
        notificationsDesign: HCNotificationsTheme
    ): NotificationCompat.Builder {
        val inboxStyle = createInboxStyle(messages)
        inboxStyle.setBigContentTitle(notificationTitle)

        return NotificationCompat.Builder(context, ANDROID_CHANNEL_ID)
            .setContentTitle(notificationTitle.toString())
            .setContentText(message)
            .setSmallIcon(notificationsDesign.smallIcon)
            .setLargeIcon(bitmap)
            .setColor(notificationsDesign.color ?: NotificationCompat.COLOR_DEFAULT)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)
            .setStyle(inboxStyle)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setGroup(GROUP_KEY)
    }

}
