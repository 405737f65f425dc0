/*
 * Binds one chat message into a row: an optional date header, the author name, the bubble colour,
 * a sent-status icon, the time text, an avatar with an online dot, and bubble corners that depend
 * on where the message sits in a run of consecutive messages. bind is the entry point, and
 * subclasses extend it. bind stores the item in messageData, which the long-press listener reads
 * at click time, so bind must run before any long press. All styling comes from hcTheme, and the
 * boolean direction resource mirrors which side the corner flags favour.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.view.View
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.loadCroppedImage
import com.synevik.library.utils.extensions.extractInitials
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.visibleOrGone
import com.synevik.library.utils.extensions.gone
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.extensions.invisible
import com.synevik.library.utils.extensions.isVisible
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.tintRes
import com.synevik.library.utils.views.HCRoundCornerLayout
import com.synevik.library.utils.views.avatar_view.HCAvatarViewThemed
import com.synevik.library.utils.views.avatar_view.HCOnlineView

open class HCBaseMessageHolder(
    view: View,
    private val chatAreaTheme: HCChatAreaTheme,
    private val listener: AdapterListener?
) : RecyclerView.ViewHolder(view) {

    private val messageSystemContainer: RelativeLayout =
        view.findViewById(R.id.hc_message_system_container)
    private val systemText: TextView = view.findViewById(R.id.hc_date_text)
    private val shortNameContainer: View = view.findViewById(R.id.hc_ic_container)
    /**
     * textTime and nameSpace may be absent from some row layouts, so they are nullable and every
     * use is a safe call.
     */
    private val textTime: TextView? = view.findViewById(R.id.hc_text_group_chat_time)
    private val avatarImage: HCAvatarViewThemed = view.findViewById(R.id.hc_avatar)
    private val cardGroupChatMessage: HCRoundCornerLayout =
        view.findViewById(R.id.hc_card_group_chat_message)
    private val onlineStatus: HCOnlineView = view.findViewById(R.id.hc_online_status)
    private val noAvatarSpace: View = view.findViewById(R.id.no_avatar_space)
    private val messageContainer: View =
        view.findViewById(R.id.hc_group_chat_message_container)
    private val sentStatusImage: AppCompatImageView = view.findViewById(R.id.hc_sent_status)
    private val updatedStatusImage: AppCompatImageView = view.findViewById(R.id.hc_updated_status)
    private val authorName: TextView = view.findViewById(R.id.hc_text_author)
    private val nameSpace: Space? = view.findViewById(R.id.name_space)
    /**
     * Read once at construction. It flips the side flag used for corner rounding in bind.
     */
    private val direction = itemView.context.resources.getBoolean(R.bool.hc_direction)

    /**
     * Resolved on first use from the repository options, falling back to a default-built theme
     * when none is configured.
     */
    private val hcTheme: HCTheme by lazy { (Repository.getOptions().themeLegacy ?: HCTheme.Builder().build()) }

    /**
     * Throws if read before the first bind. Because the listener reads it at click time, a
     * recycled holder reports its latest bound item.
     */
    protected lateinit var messageData: DataItem

    open fun bind(
        messageData: DataItem,
        isNewDay: Boolean,
        positionInGroup: HCPosition
    ) {
        this.messageData = messageData
        val message = messageData.attributes
        val isMineMessage = message.isMine
        // Header text is only recomputed on a new day. Otherwise the whole container is hidden, so
        // stale text from a recycled row never shows.
        if (isNewDay) {
            val date = message.timeMillis
            systemText.text = if (date.isToday()) {
                itemView.context.getString(R.string.hc_time_today)
            } else if (date.isYesterday()) {
                itemView.context.getString(R.string.hc_time_yesterday)
            } else {
                // Uses a fixed pattern and English locale: abbreviated weekday, abbreviated month,
                // day, then four-digit year.
                date.formatTime("EEE, MMM d, yyyy", "en")
            }
        }
        messageSystemContainer.visibleOrGone(isNewDay)
        // The base holder always hides the updated-status icon.
        updatedStatusImage.gone()
        sentStatusImage.visibleOrGone(isMineMessage)
        // Example: with direction false, a message of mine gives side false; with direction true
        // it gives side true, so the corner flags mirror.
        val side = if (direction) isMineMessage else !isMineMessage

        setAuthorNameParams(isMineMessage, message)

        val avatarTheme = hcTheme.chatArea.avatarTheme
        // Defaults to false when the theme has no avatar theme. In that case setAvatarVisibility
        // hides the avatar container for the user's own messages.
        val isAvatarVisible = avatarTheme?.isCustomerAvatarVisible ?: false
        setThemeParams(message, isMineMessage)

        textTime?.text = message.timeFormatted

        setAvatarVisibility(isAvatarVisible, positionInGroup, isMineMessage)

        // SINGLE passes four true flags. The other positions mix in side and !side; for example,
        // with side true, FIRST passes (true, true, true, false) and MIDDLE passes (true, false,
        // true, false). Only SINGLE and LAST load the avatar, matching setAvatarVisibility, which
        // makes the container visible only in those positions.
        when (positionInGroup) {
            HCPosition.SINGLE -> {
                cardGroupChatMessage.setCorners(
                    true,
                    true,
                    true,
                    true
                )
                checkAvatarToSet(message)
            }
            HCPosition.FIRST -> {
                cardGroupChatMessage.setCorners(
                    true,
                    true,
                    side,
                    !side
                )
            }
            HCPosition.MIDDLE -> {
                cardGroupChatMessage
                    .setCorners(
                        side,
                        !side,
                        side,
                        !side
                    )
            }
            HCPosition.LAST -> {
                cardGroupChatMessage
                    .setCorners(
                        side,
                        !side,
                        true,
                        true
                    )
                checkAvatarToSet(message)
            }
        }

        attachMenu(cardGroupChatMessage)
    }

    /**
     * Each view gets a listener that forwards the current messageData and returns true, consuming
     * the long press.
     */
    protected fun attachMenu(vararg view: View) {
        view.forEach { item ->
            item.setOnLongClickListener {
                listener?.onLongClick(messageData)
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Others' messages show a themed author name, and the spacer appears only for their image
     * messages. My image messages hide both. My other messages hide the name but keep the spacer
     * visible.
     */
    private fun setAuthorNameParams(isMineMessage: Boolean, message: MessageModel) {
        if (!isMineMessage) {
            authorName.visible()
            authorName.apply {
                text = message.authorName
                val colorId = hcTheme.chatArea.authorNameColor
                setTextColor(itemView.getColor(colorId))
            }
            if (message.viewMessageType == MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER) {
                nameSpace?.visible()
            } else {
                nameSpace?.gone()
            }
        } else if (isMineMessage && message.viewMessageType == MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME) {
            authorName.gone()
            nameSpace?.gone()
        } else {
            authorName.gone()
            nameSpace?.visible()
        }
    }

    private fun setThemeParams(message: MessageModel, isMineMessage: Boolean) {
        with(hcTheme.chatArea) {

            // Emoji-only messages get colour 0 as their background. Otherwise the bubble colour
            // depends on whether the message is mine.
            val messageBackgroundColor = when {
                message.isOnlyEmoji -> 0
                isMineMessage -> itemView.getColor(outcomingBubbleColor)
                !isMineMessage -> itemView.getColor(incomingBubbleColor)
                else -> 0
            }

            messageContainer.setBackgroundColor(messageBackgroundColor)

            // When the theme gives no system colour, the header keeps whatever colour it already
            // had.
            systemMessageColor?.let {
                systemText.setTextColor(itemView.getColor(it))
            }

            // The icon is set only for my messages; for others, the icon is hidden earlier in
            // bind.
            if (isMineMessage) {
                sentStatusImage
                    .setImageResource(
                        when (message.getSentStatus()) {
                            MessageModel.SentStatus.SENT -> R.drawable.hc_ic_done
                            MessageModel.SentStatus.READ -> R.drawable.hc_ic_done_all
                            MessageModel.SentStatus.WAITING -> R.drawable.hc_ic_watch_later
                        }
                    )
            }

            // A single theme colour drives the time text and tints both status icons.
            timeTextColor?.let {
                textTime?.setTextColor(itemView.getColor(it))
                sentStatusImage.tintRes(it)
                updatedStatusImage.tintRes(it)
            }

            // The online dot's colours take the chat background, or white when the theme gives
            // none.
            val bgColor = hcTheme.chatArea.backgroundColor ?: android.R.color.white
            onlineStatus.setNewColors(
                android.R.color.black,
                bgColor,
                R.color.hc_color_online_bg
            )
        }
    }

    /**
     * This runs only when setAvatarVisibility left the container visible. With a null listener,
     * the online dot stays hidden.
     */
    private fun checkAvatarToSet(message: MessageModel) {
        if (shortNameContainer.isVisible()) {
            setAvatar(avatarImage, message.avatarFixed, message.authorName)
            if (listener?.isAgentOnline(message.agentId) == true) {
                onlineStatus.show()
            } else {
                onlineStatus.hide()
            }
        }
    }

    /**
     * The side parameter receives isMineMessage. Example: avatars disabled and the message is mine
     * gives a gone container plus a visible spacer. In every other case the spacer is gone, and
     * the container is visible at LAST or SINGLE and invisible at FIRST or MIDDLE, keeping its
     * space so grouped bubbles stay aligned.
     */
    private fun setAvatarVisibility(
        isAvatarVisible: Boolean,
        positionInGroup: HCPosition,
        side: Boolean
    ) {
        if (!isAvatarVisible && side) {
            shortNameContainer.gone()
            noAvatarSpace.visible()
        } else {
            noAvatarSpace.gone()
            when (positionInGroup) {
                HCPosition.LAST, HCPosition.SINGLE -> shortNameContainer.visible()
                HCPosition.FIRST, HCPosition.MIDDLE -> shortNameContainer.invisible()
            }
        }
    }

    /**
     * Initials from the author name are always set as the placeholder, and the view is themed and
     * shown. A remote image is loaded only when the avatar string is not null or blank.
     */
    private fun setAvatar(
        avatarImage: HCAvatarViewThemed?,
        avatar: String?,
        placeholder: String?
    ) {
        avatarImage?.apply {
            val placeholderText = placeholder.extractInitials()
            this.placeholderText = placeholderText
            attachWithHcTheme(hcTheme)
            visible()
            if (!avatar.isNullOrBlank()) {
                avatarImage.loadCroppedImage(avatar)
            }
        }
    }

}
