/*
 * Supplies the shared frame of a chat message row: date header, delivery status, time, avatar,
 * author name and bubble colour, while subclasses render the content. bind stores the message,
 * resolves its user (agent or customer) from the listener, then runs the update helpers;
 * subclasses call it first and then read message and user. updateColors applies the theme through
 * onThemeChanged, which subclasses provide as ThemeController.Listener, and colours the bubble
 * through the overridable getBubbleColor. Because holders are recycled, the helpers reset the
 * visibility of the views they manage on every bind.
 */
package com.synevik.library.ui.screens.chat.adapters.holders.base

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.adjustAlpha
import com.synevik.library.utils.extensions.formatTimeOfDay
import com.synevik.library.utils.extensions.getColorFromRes
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.setAvatar
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.HCRoundCornerLayout

internal abstract class BaseHolder(
        view: View,
        protected val themeController: ThemeController,
        protected val isAuthor: Boolean,
        protected val listener: MessagesListener
) : RecyclerView.ViewHolder(view), ThemeController.Listener {
    /**
     * Looked up once at construction and reused for every bind; since these properties are
     * non-null, a layout lacking any of these ids makes construction throw.
     */
    private val dateText: TextView = itemView.findViewById(R.id.hc_date_text)
    private val icContainer: View = itemView.findViewById(R.id.hc_ic_container)
    private val messageContainer: View = itemView.findViewById(R.id.main_message_container)
    private val avatarView: AvatarView = itemView.findViewById(R.id.hc_avatar)
    private val cardLayout: HCRoundCornerLayout = itemView.findViewById(R.id.hc_card_group_chat_message)
    private val noAvatarSpace: View = itemView.findViewById(R.id.hc_no_avatar_space)
    private val messageGroupContainer: LinearLayout = itemView.findViewById(R.id.hc_group_chat_message_container)
    private val sentStatus: AppCompatImageView = itemView.findViewById(R.id.hc_sent_status)
    private val updatedStatus: AppCompatImageView = itemView.findViewById(R.id.hc_updated_status)
    private val timeText: TextView = itemView.findViewById(R.id.hc_text_group_chat_time)
    private val authorText: TextView = itemView.findViewById(R.id.hc_text_author)

    private var replyText: TextView = view.findViewById(R.id.hc_text_re)

    private var isPrivate = false

    /**
     * Null until the first bind; only bind sets them, and subclasses read them in their callbacks.
     */
    protected var message: MessageModel? = null
        private set
    protected var user: HcUserModel? = null
        private set
    private var width: Int? = null

    /**
     * The header is shown only on a message that starts a new day. Today's and yesterday's
     * messages get the localized word, and older ones the device's short date format, so a message
     * from last week shows as a date.
     */
    private fun updateDate(isNewDay: Boolean, message: MessageModel) {
        dateText.visibility = if (isNewDay) View.VISIBLE else View.GONE

        if (!isNewDay) return

        val time = message.time
        dateText.text = when {
            time.isToday() -> itemView.context.getString(R.string.hc_time_today)
            time.isYesterday() -> itemView.context.getString(R.string.hc_time_yesterday)
            else -> DateFormat.getDateFormat(dateText.context).format(time)
        }
    }

    private fun applyCardCorners() {
        cardLayout.setCorners(true, true, true, true)
    }

    /**
     * The delivery icon appears only on the author's own messages; for others the drawable is
     * cleared so a recycled row shows nothing.
     */
    private fun updateStatus(message: MessageModel) {
        sentStatus.visibility = if (isAuthor) View.VISIBLE else View.GONE

        if (!isAuthor) {
            sentStatus.setImageDrawable(null)
            return
        }

        // Unsent messages show a clock; private messages show no delivery state
        val iconRes = when {
            // Failure is checked first, so a failed message shows the error icon even with a
            // positive id. Otherwise a positive id or isSent counts as sent, and a sent private
            // message maps to 0, meaning no icon. For example, id 0, not sent and not failed gives
            // the clock.
            message.isFailed() -> R.drawable.ic_hc_error
            message.id > 0 || message.isSent -> when {
                message.isPrivate -> 0
                message.isRead -> R.drawable.hc_ic_done_all
                else -> R.drawable.hc_ic_done
            }
            else -> R.drawable.hc_ic_watch_later
        }

        val color = if (message.isFailed()) {
            sentStatus.context.getColorFromRes(R.color.hc_color_red_error)
        } else {
            // Other icons use the time text colour at half alpha, while failures use the fixed
            // error red.
            themeController.getColor("chatArea.timeTextColor").adjustAlpha(0.5f)
        }
        sentStatus.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

        if (iconRes != 0) {
            sentStatus.setImageResource(iconRes)
        } else {
            sentStatus.setImageDrawable(null)
        }
    }

    private fun updateAuthor(message: MessageModel) {
        authorText.setTextColor(themeController.getColor("chatArea.authorNameColor"))

        if (isAuthor) {
            authorText.visibility = View.GONE
        } else {
            // Another user's name shows only on the first or single message of a group, and only
            // when the user has a name; this reads the message's own positionInGroup, not bind's
            // position argument.
            val shouldShow = user?.name != null &&
                    (message.positionInGroup == HCPosition.FIRST || message.positionInGroup == HCPosition.SINGLE)
            authorText.visibility = if (shouldShow) View.VISIBLE else View.GONE
            authorText.text = user?.name
        }
    }

    private fun updateAvatar(position: HCPosition, author: HcUserModel?) {
        updateAvatarSpace(themeController.isCustomerAvatarVisible, position)

        // Without an avatar image, the placeholder colour is resolved by the theme from the user's
        // avatarColor; with one, it matches the chat background.
        val placeholderBackgroundColor: Int = if (author?.avatar == null) {
            themeController.resolveAvatarPlaceholderColor(author?.avatarColor)
        } else {
            themeController.getColor("chatArea.backgroundColor")
        }

        if (position != HCPosition.SINGLE && position != HCPosition.LAST) {
            // Only the SINGLE or LAST message of a group shows an avatar. For the others, any Coil
            // request still attached to the view is disposed, so a late image from an earlier
            // binding cannot appear, and the image is cleared.
            CoilUtils.dispose(avatarView)
            avatarView.setImageDrawable(null)
            return
        }

        // When the user has no shortName, the placeholder shows "?".
        avatarView.setAvatar(
            resolveImageUrl(0, author?.avatar),
            author?.shortName ?: "?",
            placeholderBackgroundColor,
            author?.drawable,
        )
    }

    private fun updateAvatarSpace(isAvatarVisible: Boolean, positionInGroup: HCPosition) {
        // Own messages with customer avatars turned off collapse the avatar column and show a
        // spacer instead. Otherwise the column is visible on the SINGLE or LAST message and
        // INVISIBLE elsewhere, keeping its width so bubbles in a group line up.
        if (!isAvatarVisible && isAuthor) {
            icContainer.visibility = View.GONE
            noAvatarSpace.visibility = View.VISIBLE
            return
        }

        noAvatarSpace.visibility = View.GONE
        icContainer.visibility = when (positionInGroup) {
            HCPosition.LAST,
            HCPosition.SINGLE -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }

    open fun bind(message: MessageModel, isNewDay: Boolean, position: HCPosition) {
        // Stored before the helpers run because updateAuthor and subclass callbacks read the
        // holder's user and message rather than arguments.
        this.message = message
        this.isPrivate = message.isPrivate
        val authorId = message.agentId
        // A non-null agentId of 0 or more selects that agent; null or a negative value means the
        // customer, so agentId -1 resolves through getCustomer().
        val user = if (authorId != null && authorId >= 0) {
            listener.getAgent(authorId)
        } else {
            listener.getCustomer()
        }
        this.user = user

        updatedStatus.visibility = if (message.isEdited) View.VISIBLE else View.GONE
        updateDate(isNewDay, message)
        updateStatus(message)
        timeText.text = message.time.formatTimeOfDay()
        applyCardCorners()
        updateAvatar(position, user)

        replyText.visibility = View.GONE
        updateAuthor(message)

        messageContainer.setOnClickListener {
            listener.onContainerClick()
        }
    }

    open fun setWidth(width: Int?) {
        this.width = width
    }

    open fun updateColors(message: MessageModel) {
        // The theme is applied before the bubble colour is read through the overridable
        // getBubbleColor.
        onThemeChanged(themeController)

        messageGroupContainer.setBackgroundColor(getBubbleColor(message))

        dateText.setTextColor(themeController.getColor("chatArea.systemMessageColor"))

        val messageTimeColor = themeController.getColor("chatArea.timeTextColor")
        timeText.setTextColor(messageTimeColor)
        updatedStatus.setColorFilter(messageTimeColor)
    }

    open fun onContentClick(concreteContent: MessagePart?) {
        // Before the first bind there is nothing to report, so the click is ignored; otherwise it
        // is sent as a long click carrying the tapped part.
        val message = message ?: return
        listener.onLongClick(
                user?.name,
                message,
                concreteContent
        )
    }

    open fun getBubbleColor(message: MessageModel): Int {
        // Customer messages use the outgoing bubble colour and all others the incoming one,
        // whatever isAuthor is.
        return if (message.isCustomer) {
            themeController.getColor("chatArea.outcomingBubbleColor")
        } else {
            themeController.getColor("chatArea.incomingBubbleColor")
        }
    }
}
