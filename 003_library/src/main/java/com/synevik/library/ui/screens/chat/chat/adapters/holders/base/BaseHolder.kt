/*
 * Base view holder for chat message rows. `bind` fills the parts every message row shares: the
 * date divider, time, send status, edited mark, reply label, author name, avatar and container
 * click. Subclasses add their own content and must call `super` in `bind` and
 * `setMaxHolderContentWidth`. Theme colours are applied separately through `setThemeParams`, so
 * callers need to invoke both. `bind` caches the message and its resolved author, which
 * `onMessageLongClick` later reads.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders.base

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import coil.util.CoilUtils
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.utils.constants.getFileUrlByType
import com.synevik.library.utils.extensions.alpha
import com.synevik.library.utils.extensions.color
import com.synevik.library.utils.extensions.formatDateStyled
import com.synevik.library.utils.extensions.formatTimeOfDay
import com.synevik.library.utils.extensions.getLocale
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.setAvatar
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.HCRoundCornerLayout

/**
 * `isAuthor` is fixed for the holder's lifetime. It decides whether the send-status icon is shown,
 * whether the author name is hidden and how a hidden avatar is replaced.
 */
internal abstract class BaseHolder(
    view: View,
    protected val themeController: ThemeController,
    protected val isAuthor: Boolean,
    protected val listener: MessagesListener
) : RecyclerView.ViewHolder(view), ThemeController.Listener {

    /**
     * These four fields are filled by `bind` or by `setMaxHolderContentWidth` and read by
     * subclasses. They stay null until the first call.
     */
    protected var isPrivateMessage: Boolean = false
    protected var messageData: MessageModel? = null
    protected var author: HcUserModel? = null
    protected var maxContentWidth: Int? = null

    private val systemText: TextView = itemView.findViewById(R.id.hc_date_text)
    private val avatarContainer: View = itemView.findViewById(R.id.hc_ic_container)
    private val mainContainer: View = itemView.findViewById(R.id.main_message_container)
    private val avatarImage: AvatarView = itemView.findViewById(R.id.hc_avatar)
    private val cardGroupChatMessage: HCRoundCornerLayout = itemView.findViewById(R.id.hc_card_group_chat_message)
    private val noAvatarSpace: View = itemView.findViewById(R.id.hc_no_avatar_space)
    private val messageContainer: LinearLayout = itemView.findViewById(R.id.hc_group_chat_message_container)
    private val sentStatusImage: AppCompatImageView = itemView.findViewById(R.id.hc_sent_status)
    private val updatedStatusImage: AppCompatImageView = itemView.findViewById(R.id.hc_updated_status)
    private val textTime: TextView = itemView.findViewById(R.id.hc_text_group_chat_time)
    private val authorName: TextView = itemView.findViewById(R.id.hc_text_author)
    private var textReply: TextView = view.findViewById(R.id.hc_text_re)

    abstract fun onClick(message: MessageModel?)

    @CallSuper
    open fun bind(message: MessageModel, isNewDay: Boolean, position: HCPosition) {
        messageData = message
        isPrivateMessage = message.isPrivate
        val agentId = message.agentId
        // Customer messages take the single customer from the listener. Every other role is looked
        // up by `agentId`, so the author can be null if the listener knows no such agent.
        author = if (message.authorRole == MessageModel.From.CUSTOMER) listener.getCustomer() else listener.getAgent(agentId)
        // Local snapshot of the author, passed to `setAvatarParameters`.
        val author = this.author
        updatedStatusImage.visibility = if (message.isEdited) View.VISIBLE else View.GONE
        setSystemText(isNewDay, message)
        setMessageSendStatus(message)
        textTime.text = message.time.formatTimeOfDay()
        setCorners()
        setAvatarParameters(position, author)
        // The reply label is hidden on every bind so a recycled row never keeps a stale reply. A
        // subclass can show it again after calling `super`.
        textReply.visibility = View.GONE
        setAuthorNameParams(message)
        mainContainer.setOnClickListener { listener.onContainerClick() }
    }

    private fun setSystemText(isNewDay: Boolean, message: MessageModel) {
        // Visibility is reset before the branch so recycled rows lose a divider they no longer
        // need.
        systemText.visibility = if (isNewDay) View.VISIBLE else View.GONE
        if (isNewDay) {
            val date = message.time
            // Today and yesterday get fixed strings. Any older date is formatted in the view's
            // locale.
            systemText.text = when {
                date.isToday() -> itemView.context.getString(R.string.hc_time_today)
                date.isYesterday() -> itemView.context.getString(R.string.hc_time_yesterday)
                else -> systemText.context.getLocale().let { date.formatDateStyled(locale = it) }
            }
        }
    }

    private fun setCorners() {
        cardGroupChatMessage.setCorners(true, true, true, true)
    }

    private fun setMessageSendStatus(message: MessageModel) {
        sentStatusImage.visibility = if (isAuthor) View.VISIBLE else View.GONE
        if (isAuthor) {
            // Error, pending, private (no icon), read or delivered
            val sentStatusIcon: Int = when {
                message.isError -> R.drawable.ic_hc_error
                !message.isSent && message.serverId <= 0 && !message.isBotAnswer -> R.drawable.hc_ic_watch_later
                message.isPrivate -> 0
                message.isRead -> R.drawable.hc_ic_done_all
                !message.isRead -> R.drawable.hc_ic_done
                else -> 0
            }
            // Errors are tinted red. Every other state uses the theme's time colour at half
            // opacity.
            val iconColor = if (message.isError) {
                sentStatusImage.context.color(R.color.hc_color_red_error)
            } else {
                themeController.getColor("chatArea.timeTextColor").alpha(0.5f)
            }
            sentStatusImage.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            // Zero means no icon, so the drawable is cleared to avoid showing a recycled row's
            // previous icon.
            if (sentStatusIcon != 0) {
                sentStatusImage.setImageResource(sentStatusIcon)
            } else {
                sentStatusImage.setImageDrawable(null)
            }
        } else {
            sentStatusImage.setImageDrawable(null)
        }
    }

    @CallSuper
    open fun setMaxHolderContentWidth(width: Int?) {
        this.maxContentWidth = width
    }

    /**
     * The background comes from `getMessageBackgroundColor`, so a subclass can recolour bubbles by
     * overriding that method alone.
     */
    open fun setThemeParams(message: MessageModel) {
        colorizeViews(themeController)
        val colorBg: Int = getMessageBackgroundColor(message)
        messageContainer.setBackgroundColor(colorBg)
        systemText.setTextColor(themeController.getColor("chatArea.systemMessageColor"))
        val timeTextColor: Int = themeController.getColor("chatArea.timeTextColor")
        textTime.setTextColor(timeTextColor)
        updatedStatusImage.setColorFilter(timeTextColor)
    }

    open fun onMessageLongClick(concreteContent: MessagePart?) {
        // Does nothing if `bind` has not run yet.
        val messageData = messageData ?: return
        listener.onLongClick(author?.name, messageData, concreteContent)
    }

    /**
     * The colour depends on `isCustomer`, not on the holder's `isAuthor` flag.
     */
    open fun getMessageBackgroundColor(message: MessageModel): Int {
        val isOutcomingMessage = message.isCustomer
        return if (isOutcomingMessage) {
            themeController.getColor("chatArea.outcomingBubbleColor")
        } else {
            themeController.getColor("chatArea.incomingBubbleColor")
        }
    }

    private fun setAuthorNameParams(message: MessageModel) {
        authorName.setTextColor(themeController.getColor("chatArea.authorNameColor"))
        if (isAuthor) {
            authorName.visibility = View.GONE
        } else if (!isAuthor) {
            // `&&` binds tighter than `||`. The name shows only when it is non-null and the
            // message is FIRST or SINGLE in its group, so a MIDDLE or LAST message hides it.
            val visible = !(author?.name == null ||
                    message.positionInGroup != HCPosition.FIRST &&
                    message.positionInGroup != HCPosition.SINGLE)
            authorName.visibility = if (visible) View.VISIBLE else View.GONE
            authorName.text = author?.name
        }
    }

    private fun setAvatarParameters(position: HCPosition, author: HcUserModel?) {
        val avatarVisible = themeController.isCustomerAvatarVisible
        setAvatarVisibility(avatarVisible, position)
        // Without an avatar image, the fill comes from the author's `avatarColor` through the
        // theme. With an image, the chat background colour sits behind it.
        val avatarColor =
            if (author?.avatar == null) themeController.getAvatarColor(author?.avatarColor)
            else themeController.getColor("chatArea.backgroundColor")
        // Only the last or single message of a group draws an avatar. Other positions cancel any
        // pending Coil load and clear the image, so a late load or a recycled picture cannot
        // appear.
        if (position == HCPosition.SINGLE || position == HCPosition.LAST) {
            avatarImage.setAvatar(
                getFileUrlByType(0, author?.avatar),
                author?.shortName ?: "?",
                avatarColor,
                author?.drawable
            )
        } else {
            CoilUtils.dispose(avatarImage)
            avatarImage.setImageDrawable(null)
        }
    }

    private fun setAvatarVisibility(isAvatarVisible: Boolean, positionInGroup: HCPosition) {
        // The theme's avatar flag is only consulted for author rows. When it is off, the container
        // is removed and a spacer keeps the layout width.
        if (!isAvatarVisible && isAuthor) {
            avatarContainer.visibility = View.GONE
            noAvatarSpace.visibility = View.VISIBLE
            return
        }
        noAvatarSpace.visibility = View.GONE
        when (positionInGroup) {
            // INVISIBLE rather than GONE keeps the avatar's space, so grouped bubbles stay aligned
            // with the one that carries the avatar.
            HCPosition.LAST, HCPosition.SINGLE -> avatarContainer.visibility = View.VISIBLE
            else -> avatarContainer.visibility = View.INVISIBLE
        }
    }
}
