/*
 * Adapts a chat conversation for a RecyclerView, with `items` kept newest-first, so index 0 holds
 * the newest message and higher indices hold older ones. `addAll` loads sorted batches,
 * `onNewMessage` inserts or replaces single messages, and the footer methods add and remove a
 * loading row at the oldest end. During binding, each message is compared with its older neighbour
 * (index + 1) and its newer neighbour (index − 1) to decide its place in an author group and
 * whether it starts a new day. `shouldSignalAboutAgent` is shared between loading and live
 * updates, so the listener hears about the first agent message only once.
 */
package com.synevik.library.screens.support_screen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.screens.support_screen.adapters.holders.AdapterListener
import com.synevik.library.screens.support_screen.adapters.holders.HCFileMessageHolder
import com.synevik.library.screens.support_screen.adapters.holders.HCImageMessageHolder
import com.synevik.library.screens.support_screen.adapters.holders.HCPosition
import com.synevik.library.screens.support_screen.adapters.holders.HCProgressViewHolder
import com.synevik.library.screens.support_screen.adapters.holders.HCSystemMessageHolder
import com.synevik.library.screens.support_screen.adapters.holders.HCTextMessageHolder
import com.synevik.library.screens.support_screen.adapters.holders.HCVideoMessageHolder
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.extensions.isSameDay

internal class HCMessagesAdapter(
    context: Context,
    private val listener: AdapterListener,
    private val chatAreaTheme: HCChatAreaTheme,
    private val isBrandingEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ZERO = 0

        /**
         * Index 0 is the newest slot, because the list is ordered newest-first.
         */
        private const val ITEM_INSERTED_POSITION = 0
        /**
         * Index of the row just older than the newest one, which `updateMessage` rebinds after an
         * in-place replacement.
         */
        private const val UP_MESSAGE_POSITION = 1
    }

    /**
     * Ordered by descending `timeMillis` when loaded, and it may also hold one LOADING placeholder
     * at the end.
     */
    val items: MutableList<DataItem> = ArrayList()

    private val inflater by lazy { LayoutInflater.from(context) }

    /**
     * Index the loading row was inserted at, refreshed by `removeLoadingFooter` from the list's
     * actual contents.
     */
    private var footerPosition: Int? = null
    private var footerAdded: Boolean = false
    private val layoutsController = LtrController(context)

    /**
     * Id of the oldest message from the most recent non-updating `addAll`, or null when that id is
     * not positive.
     */
    var lastMessageId: Int? = null

    /**
     * Stays true until a message that is not the user's own has been seen, and is then used once
     * by `onNewMessage`.
     */
    var shouldSignalAboutAgent: Boolean = true

    /**
     * Returns the id of the newest item whose id is positive, skipping entries with zero or
     * negative ids.
     */
    val firsMessageId: Int?
        get() = items.firstOrNull { it.id > 0 }?.id

    override fun getItemViewType(position: Int): Int {
        return items[position].attributes.viewMessageType.value
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view type comes from `getItemViewType`, so each holder built here matches the cast
        // made for the same type in `onBindViewHolder`.
        val types = MessageTypes.from(viewType)
        val view = inflateView(parent, types)

        return when (types) {
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER -> {
                HCTextMessageHolder(
                    view,
                    chatAreaTheme,
                    listener
                )
            }
            // URL messages share their holder class with video messages.
            MessageTypes.VIEW_TYPE_URL_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER -> {
                HCVideoMessageHolder(
                    view,
                    chatAreaTheme,
                    listener
                )
            }
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER -> {
                HCImageMessageHolder(
                    view,
                    chatAreaTheme,
                    listener
                )
            }

            MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER -> {
                HCFileMessageHolder(
                    view,
                    chatAreaTheme,
                    listener
                )
            }

            MessageTypes.LOADING -> {
                HCProgressViewHolder(view, chatAreaTheme)
            }
            else -> {
                HCSystemMessageHolder(
                    view,
                    chatAreaTheme
                )
            }
        }
    }

    private fun inflateView(
        parent: ViewGroup,
        types: MessageTypes
    ): View {
        // The parent layout supplies the surrounding frame. The child layout is inflated into its
        // `content_stub` when that stub exists, and otherwise the parent is returned as it is.
        val childLayout = layoutsController.getLayoutChildByType(types)
        val parentLayout = layoutsController.getLayoutParentByType(types)

        return inflater
            .inflate(parentLayout, parent, false)
            .apply {
                findViewById<ViewStub>(R.id.content_stub)?.apply {
                    layoutResource = childLayout
                    inflate()
                }
            }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val message = items[position]

        // Despite the name, position + 1 is the older neighbour, because the list is newest-first.
        val prviousMessage = items.getOrNull(position + 1)

        val messageData = message.attributes
        val previousMessageData = prviousMessage?.attributes

        // A date header is needed when this message falls on a different day from the older
        // message below it.
        val isNewDay = !messageData.timeMillis.isSameDay(previousMessageData?.timeMillis)
        // Position − 1 is the newer neighbour. At position 0 this lookup gives null, and
        // `isContinuous` then returns false.
        val nextMessage = items.getOrNull(position - 1)
        val prevDiff = isContinuous(
            message,
            prviousMessage
        )

        val nextDiff = isContinuous(
            nextMessage,
            message
        )

        // Example: three consecutive messages from the same author on the same day. The oldest is
        // continuous only with the newer one (FIRST), the middle one with both (MIDDLE), and the
        // newest only with the older one (LAST).
        val positionInGroup = when {
            !prevDiff && !nextDiff -> HCPosition.SINGLE
            !prevDiff && nextDiff -> HCPosition.FIRST
            prevDiff && nextDiff -> HCPosition.MIDDLE
            prevDiff && !nextDiff -> HCPosition.LAST
            else -> HCPosition.SINGLE
        }
        // Margins are reset on every bind because holders are recycled across different positions
        // and group positions.
        holder.itemView.setMargins(positionInGroup, position)

        when (message.attributes.viewMessageType) {
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER -> {
                (holder as HCTextMessageHolder).bind(
                    message,
                    isNewDay,
                    positionInGroup
                )
            }
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER -> {
                (holder as HCImageMessageHolder).bind(
                    message,
                    isNewDay,
                    positionInGroup
                )
            }

            MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER -> {
                (holder as HCFileMessageHolder).bind(
                    message,
                    isNewDay,
                    positionInGroup
                )
            }

            MessageTypes.VIEW_TYPE_URL_MESSAGE_ME,
            MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER -> {
                (holder as HCVideoMessageHolder).bind(
                    message,
                    isNewDay,
                    positionInGroup
                )
            }
            // The loading row needs no data, so nothing is bound.
            MessageTypes.LOADING -> {
            }
            else -> {
                (holder as HCSystemMessageHolder).bind(
                    message,
                    isNewDay,
                    positionInGroup
                )
            }
        }
    }

    private fun View.setMargins(
        positionInGroup: HCPosition,
        position: Int
    ) {
        // Only the newest row (position 0) gets extra bottom space, and only while branding is
        // shown.
        val bottomMargin = if (isBrandingEnabled && position == ZERO) {
            context.resources.getDimensionPixelSize(R.dimen.hc_branding_height_plus)
        } else {
            ZERO
        }

        // Rows that continue a group (MIDDLE, LAST) use the group top margin. Rows that start a
        // group (SINGLE, FIRST) use the other-group margin.
        val topMargin = if (
            positionInGroup == HCPosition.MIDDLE ||
            positionInGroup == HCPosition.LAST
        ) {
            context.resources.getDimensionPixelSize(R.dimen.hc_messages_top_margin_group)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.hc_messages_top_margin_other_group)
        }

        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            val left = ZERO
            val right = ZERO

            setMargins(
                left,
                topMargin,
                right,
                bottomMargin
            )

            // Assigning `layoutParams` back makes the view request a new layout with the changed
            // margins.
            layoutParams = this
        }
    }

    override fun getItemId(i: Int): Long = items[i].id.toLong()

    override fun getItemCount(): Int = items.size

    fun addAll(messages: List<DataItem>, isUpdating: Boolean = false) {
        // Sorting newest-first keeps each batch in the same order as `items`.
        val sortedMessages = messages.sortedByDescending { it.attributes.timeMillis }
        // Updates are newer messages, so they go in front. Otherwise the batch is an older page,
        // so it is appended at the end, and its oldest id is remembered.
        if (isUpdating) {
            items.addAll(ZERO, sortedMessages)
        } else {
            saveLastId(sortedMessages)
            items.addAll(sortedMessages)

        }
        // True only when the batch has no messages from others; an empty batch also sets it to
        // true.
        shouldSignalAboutAgent = sortedMessages.firstOrNull { !it.attributes.isMine } == null
        notifyDataSetChanged()
    }

    /**
     * Replaces a message already in the list (matched by `sameAs`) or inserts a new one at the
     * top. Returns true only when a new message was inserted.
     */
    fun onNewMessage(m: DataItem): Boolean {
        val searchedIndex = containsMessage(m)
        val shouldUpdate = searchedIndex >= ZERO

        if (shouldUpdate) {
            updateMessage(searchedIndex, m)
        } else {
            addMessage(m)
        }

        // The first incoming message from someone else reports that message's agent details, then
        // signalling stops until `addAll` resets the flag.
        if (shouldSignalAboutAgent && !m.attributes.isMine) {
            listener.onGotAgentMessage(
                AgentAvatar(
                    m.attributes.agentId,
                    m.attributes.authorName,
                    m.attributes.avatarFixed
                )
            )
            shouldSignalAboutAgent = false
        }

        return !shouldUpdate
    }

    fun removeMessage(m: DataItem) {
        val searchedIndex = containsMessage(m)
        val shouldRemove = searchedIndex >= ZERO

        if (shouldRemove) {
            items.removeAt(searchedIndex)
            notifyDataSetChanged()
        }
    }

    /**
     * Collects the unbroken run of the newest messages that came from others and have `isRead ==
     * false`, then marks them as read in place without notifying the view. Example: [other unread,
     * other unread, mine, other unread] returns the first two ids. A null `isRead` ends the run.
     */
    fun getLastNotMyMessagesIds(): List<Int> {
        val list = items.takeWhile {
            !it.attributes.isMine && it.attributes.isRead == false
        }.map {
            it.id
        }

        if (list.isNotEmpty()) {
            // Because `takeWhile` takes a prefix of the list, indices 0 until `list.size` are
            // exactly the messages collected.
            for (i in list.indices) {
                items[i].attributes.isRead = true
            }
        }

        return list
    }

    fun addLoadingFooter(
        action: (() -> Unit)? = null
    ) {
        // Guards against adding a second loading row while one is already shown.
        if (footerAdded) return

        // The size before adding is the index the placeholder ends up at, which is the oldest end
        // of the list.
        footerPosition = itemCount

        DataItem().apply {
            attributes.viewMessageType = MessageTypes.LOADING
            items.add(this)
        }

        footerPosition?.let(::notifyItemInserted)

        footerAdded = true

        // Runs after the row is inserted and `footerAdded` is set.
        action?.invoke()
    }

    fun removeLoadingFooter() {
        // Looked up again instead of trusting the stored index, because inserts at index 0 shift
        // the footer. When no LOADING row exists this yields −1, which the range check rejects.
        footerPosition = items.indexOfLast { it.attributes.viewMessageType == MessageTypes.LOADING }
        footerPosition?.let { footerPosition ->
            if (footerPosition >= ZERO && footerPosition < itemCount) {
                items.removeAt(footerPosition)
                notifyItemRemoved(footerPosition)
                // Rebinds the row before the removed footer so it can recompute its position in
                // its group.
                notifyItemChanged(footerPosition - 1)
                footerAdded = false
            }
        }
    }

    /**
     * True when both messages exist and share author name, sender side and calendar day. A missing
     * message on either side breaks the group.
     */
    private fun isContinuous(
        currentMsgData: DataItem?,
        precedingMsgData: DataItem?
    ): Boolean {
        val currentMsg = currentMsgData?.attributes ?: return false

        val precedingMsg = precedingMsgData?.attributes ?: return false

        return currentMsg.authorName == precedingMsg.authorName &&
                currentMsg.from == precedingMsg.from &&
                currentMsg.timeMillis.isSameDay(precedingMsg.timeMillis)
    }

    /**
     * The last element of a newest-first batch is its oldest message.
     */
    private fun saveLastId(messages: List<DataItem>) {
        if (messages.isEmpty()) return
        val last = messages.last()
        lastMessageId = if (last.id > 0) last.id else null
    }

    private fun updateMessageItem(index: Int, msg: DataItem) {
        items[index] = msg
        notifyItemChanged(index)
    }

    private fun addMessage(m: DataItem) {
        items.add(ITEM_INSERTED_POSITION, m)
        notifyDataSetChanged()
    }

    private fun updateMessage(searchedIndex: Int, m: DataItem) {
        updateMessageItem(searchedIndex, m)
        // Besides the replaced row, the row at index 1 is rebound whenever the list has more than
        // one item, whatever index was updated.
        if (itemCount > UP_MESSAGE_POSITION) {
            notifyItemChanged(UP_MESSAGE_POSITION)
        }
    }

    /**
     * Returns −1 when no item matches.
     */
    private fun containsMessage(message: DataItem): Int =
        items.indexOfFirst { it.sameAs(message) }
}
