/*
 * Keeps the chat message list for a RecyclerView, with an optional trailing loading row, and hands
 * each row to holders built by ChatViewHolderFactory. Every list change builds a new list, clears
 * the group position of items whose neighbours changed, and then passes it to invalidate, which
 * diffs it against data and dispatches the result. addOrUpdate, delete and updateArticle find
 * existing messages through getIndexInList, by server id or uuid. The margin callbacks for
 * MarginItemDecoration read the same data to space grouped messages.
 */
package com.synevik.library.ui.screens.chat.chat.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.chat.adapters.holders.ProgressHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.SystemHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.base.BaseHolder
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.diff_utils.MessagesListDiffUtilCallback
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class MessagesAdapter(
    private val parent: ViewGroup,
    private val isBrandingEnabled: Boolean,
    private val chatViewHolderFactory: ChatViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    /**
     * Read by binding, view types and margins; the update methods below replace its contents
     * through invalidate so the adapter notifications match the list.
     */
    val data: MutableList<MessageModel> = mutableListOf()
    /**
     * When true, one extra row past the end of data is shown as the loading row.
     */
    private var isLoading: Boolean = false
    /**
     * Passed to each BaseHolder before binding; null is passed through unchanged.
     */
    var maxHolderContentWidth: Int? = null

    override fun getItemViewType(position: Int): Int {
        return when {
            // The loading row sits at data.size, e.g. with 5 messages and loading on, itemCount is
            // 6 and position 5 is LOADING.
            isLoading && position == itemCount - 1 -> MessageTypes.LOADING.code
            else -> (getItem(position)?.messageType ?: MessageTypes.NONE).code
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return chatViewHolderFactory.createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Handled before getItem, because the loading row has no entry in data and the lookup
        // would return null.
        if (holder is ProgressHolder) {
            return holder.bind()
        }

        val message = getItem(position) ?: return

        when (holder) {
            is SystemHolder -> holder.bind(message)
            is BaseHolder -> {
                // Set on every bind because holders are recycled across positions.
                holder.setMaxHolderContentWidth(maxHolderContentWidth)
                holder.bind(
                    message,
                    message.hasTime,
                    message.positionInGroup
                )
            }
        }
    }

    override fun getItemCount(): Int = data.size + (if (isLoading) 1 else 0)

    /**
     * A failed or null lookup gives 0, as does a SYSTEM message; MIDDLE and LAST group items get
     * 3dp and any other message 10dp.
     */
    override fun getTopMargin(position: Int): Int = runCatching { getItem(position) }
        .getOrNull()
        ?.let {
            when {
                it.messageType == MessageTypes.SYSTEM -> 0
                it.positionInGroup == HCPosition.MIDDLE || it.positionInGroup == HCPosition.LAST -> parent.context.dp(3)
                else -> parent.context.dp(10)
            }
        } ?: 0

    override fun getBottomMargin(position: Int): Int = when {
        // Only position 0 gets a bottom margin: 28dp with branding, 10dp without.
        isBrandingEnabled.and(position == 0) -> parent.context.dp(28)
        isBrandingEnabled.not().and(position == 0) -> parent.context.dp(10)
        else -> 0
    }

    fun addAll(data: MutableList<MessageModel>) {
        if (data.isEmpty()) {
            return
        }

        val newData = ArrayList(this.data)
        // The old size is the index of the first appended item, e.g. 4 existing plus 2 new resets
        // the item at index 4 so it is regrouped with the old last message.
        val index = newData.size
        newData.addAll(data)
        updateNeighbouringItem(
            index,
            newData
        )

        invalidate(newData)
    }

    fun removeAll() {
        // Size is read before clearing, since the removed range must cover the old item count.
        val size = data.size
        data.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun replaceData(data: MutableList<MessageModel>) {
        invalidate(data)
    }

    fun addOrUpdate(
        messages: List<MessageModel>,
        isBotLockedChat: Boolean
    ) {
        // Merges go into this copy while lookups run against data; the two keep the same indices
        // because merging does not change the list size.
        val newData: MutableList<MessageModel> = data.toMutableList()
        val messagesToAdd = mutableListOf<MessageModel>()
        messages.forEachIndexed { index, message ->
            val messageIndex = getIndexInList(message, data, isBotLockedChat)

            if (messageIndex !in 0..itemCount) {
                messagesToAdd.add(message)
                return@forEachIndexed
            }

            newData[messageIndex] = newData[messageIndex].mergeWith(message)
            // The message after the merged one has its group position reset, as its grouping may
            // depend on the merged message.
            updateNeighbouringItem(
                messageIndex + 1,
                newData
            )
        }

        if (messagesToAdd.isEmpty()) {
            invalidate(newData)
        } else {
            // If any message was unmatched, the merges are applied first and the list is then
            // rebuilt from data with the new messages prepended.
            invalidate(newData)
            add(messagesToAdd)
        }
    }

    fun delete(
        message: MessageModel,
        isBotLockedChat: Boolean
    ) {
        val index = getIndexInList(message, data, isBotLockedChat)
        if (index !in 0..itemCount) return
        data.removeAt(index)
        // Removed from data and notified at once; the diff below then only covers the regrouping.
        notifyItemRemoved(index)

        val newData: MutableList<MessageModel> = data.toMutableList()
        // After removal, index holds the former next item and index - 1 the former previous one;
        // both lose their group position so the diff regroups them.
        updateNeighbouringItem(
            index,
            newData
        )
        updateNeighbouringItem(
            index - 1,
            newData
        )
        invalidate(newData)
    }

    fun setIsLoading(isLoading: Boolean) {
        if (this.isLoading != isLoading) {
            this.isLoading = isLoading

            if (isLoading) {
                // The loading row is inserted or removed at data.size, which is its position.
                notifyItemInserted(data.size)
            } else {
                notifyItemRemoved(data.size)
            }
        } else {
            if (isLoading && this.isLoading != isLoading) {
                notifyItemChanged(itemCount - 1)
            }
        }
    }

    private fun add(messages: List<MessageModel>) {
        val newData: MutableList<MessageModel> = mutableListOf()
        newData.addAll(messages)
        newData.addAll(data)
        // Index messages.size is the former first item.
        updateNeighbouringItem(messages.size, newData)

        invalidate(newData)
    }

    private fun updateTime(
        message: MessageModel,
        lastTime: Long,
        index: Int
    ) {
        // Only in a bot-locked chat, a message older than lastTime is moved just after it; e.g.
        // lastTime 1000 and index 2 give 1003.
        if (chatViewHolderFactory.isBotLockedChat() && message.time < lastTime) {
            message.time = lastTime + 1L + index
        }
    }

    // Resets the group position of the item at index so it gets regrouped by the diff
    private fun updateNeighbouringItem(index: Int, newData: MutableList<MessageModel>) {
        // Replaces the item with a copy instead of changing it, so the instance still in data
        // keeps its old group position until invalidate swaps the lists.
        newData.getOrNull(index)
            ?.copy(positionInGroup = HCPosition.NONE)
            ?.also {
                newData.removeAt(index)
                newData.add(index, it)
            }
    }

    private fun getItem(position: Int): MessageModel? {
        return data.getOrNull(position)
    }

    private fun getIndexInList(
        message: MessageModel,
        list: List<MessageModel>,
        isBotLockedChat: Boolean
    ): Int {
        // The first index that matches wins and -1 means no match; blank uuids and server ids that
        // fail isValidId never match.
        list.forEachIndexed { index, item ->
            val isSameServerId = item.serverId.isValidId() && item.serverId == message.serverId
            val isSameInternalId =
                item.uuid.isNotBlank() && item.uuid == message.uuid
            val isSameId = isSameServerId || isSameInternalId

            val isReplaceLastMessage =
                isSameId
                    .not()
                    .and(other = isBotLockedChat)
                    .and(other = item.isCustomer && message.isCustomer)

            when {
                isSameId -> {
                    return index
                }

                (isReplaceLastMessage).and(index == 0) -> {
                    return 0
                }
            }
        }

        return -1
    }

    private fun invalidate(newList: List<MessageModel>) {
        // The diff runs while data still holds the old list, so data must be cleared only
        // afterwards; updates are dispatched once data holds the new list that binding reads.
        val diffResult = DiffUtil.calculateDiff(MessagesListDiffUtilCallback(data, newList))
        data.clear()
        data.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    fun updateArticle(messageId: Int, article: KbOutModel, isBotLockedChat: Boolean) {
        // Builds a message holding only messageId and one article part and sends it through
        // addOrUpdate, so it is merged into a matching message or else added.
        addOrUpdate(
            messages = listOf(
                MessageModel(
                    messageId,
                    parts = mutableListOf(
                        MessagePart.Article(
                            MessageModel.Article(
                                id = article.id,
                                title = article.title,
                                url = article.url,
                                langTag = article.langTag
                            )
                        )
                    )
                )
            ),
            isBotLockedChat = isBotLockedChat
        )
    }
}
