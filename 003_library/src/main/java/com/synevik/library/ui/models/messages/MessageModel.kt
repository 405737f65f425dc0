package com.synevik.library.ui.models.messages

import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A chat message as the screens show it: who sent it, its parts (text, images, files, articles...),
 * its state and, for tech and bot messages, their payload. id is the server's id (-1 until the
 * server has one); cid is the client's id that ties a sent message to the server's answer.
 */
data class MessageModel(
    var id: Int = -1,
    var cid: String? = null,
    val parts: MutableList<MessagePart> = mutableListOf(),
    var isErrorOccurred: Boolean = false,
    var type: String? = null,
    var from: From = From.AGENT,
    var text: String? = null,
    var time: Long = 0,
    var chatId: Int = -1,
    var agentId: Int? = null,
    var isRead: Boolean = false,
    var isEdited: Boolean = false,
    var isDelivered: Boolean = false,
    var isPrivate: Boolean = false,
    var tech: Tech? = null,
    var botParameters: BotParameters? = null,
    var broadcast: Broadcast? = null,
    var author: HcUserModel? = null,
    var uri: SUri? = null,
    var positionInGroup: HCPosition = HCPosition.NONE,
    var hasTime: Boolean = false,
) {
    /**
     * A copy of another message with a parts list of its own.
     */
    constructor(message: MessageModel) : this() {
        copyFrom(message)
    }

    val uuid: String = UUID.randomUUID().toString()

    var messageType: MessageTypes = when (from) {
        From.CUSTOMER -> MessageTypes.TEXT_CUSTOMER
        From.AGENT -> MessageTypes.TEXT_AGENT
        else -> MessageTypes.SYSTEM
    }

    val serverId: Int
        get() = id

    val contentList: MutableList<MessagePart>
        get() = parts

    val contentParts: List<MessagePart>
        get() = parts

    val authorRole: From
        get() = from

    val isCustomer: Boolean
        get() = from == From.CUSTOMER

    val isError: Boolean
        get() = isErrorOccurred

    /**
     * A message counts as sent once the server gave it an id.
     */
    val isSent: Boolean
        get() = id >= 0

    val techType: String?
        get() = type.takeIf { from == From.TECH }

    fun isFailed(): Boolean = isErrorOccurred

    fun techType(): String? = techType

    fun tech(): Tech? = tech

    fun agentId(): Int? = agentId

    /**
     * The customer's answer to a bot question, which carries the bot part built for it.
     */
    val isBotAnswer: Boolean
        get() = parts.any { it is MessagePart.Bot }

    /**
     * Sets the text as shown once its placeholders are filled in.
     */
    fun setDisplayText(text: String?) {
        this.text = text
    }

    /**
     * Takes over the other message's state; its parts replace these when it has any.
     */
    fun mergeWith(message: MessageModel): MessageModel = copy(
        id = if (message.id >= 0) message.id else id,
        cid = message.cid ?: cid,
        parts = if (message.parts.isEmpty()) parts else message.parts.toMutableList(),
        isErrorOccurred = message.isErrorOccurred,
        isRead = message.isRead || isRead,
        isEdited = message.isEdited || isEdited,
        isDelivered = message.isDelivered || isDelivered,
    )

    private fun copyFrom(message: MessageModel) {
        id = message.id
        cid = message.cid
        parts.addAll(message.parts)
        isErrorOccurred = message.isErrorOccurred
        type = message.type
        from = message.from
        text = message.text
        time = message.time
        chatId = message.chatId
        agentId = message.agentId
        isRead = message.isRead
        isEdited = message.isEdited
        isDelivered = message.isDelivered
        isPrivate = message.isPrivate
        tech = message.tech
        botParameters = message.botParameters
        broadcast = message.broadcast
        author = message.author
        uri = message.uri
        positionInGroup = message.positionInGroup
        hasTime = message.hasTime
        messageType = message.messageType
    }

    enum class From(val value: String) {
        CUSTOMER("customer"),
        AGENT("agent"),
        TECH("tech"),
        SYSTEM("system");

        companion object {
            /**
             * An unknown or missing sender counts as an agent.
             */
            fun fromValue(value: String?): From = entries.firstOrNull { it.value == value } ?: AGENT
        }
    }

    /**
     * A bot's question: what kind of answer it takes and the answers it offers.
     */
    data class BotParameters(
        val fieldType: FieldType? = null,
        var options: List<AnswerVariant> = emptyList(),
        val option: String? = null,
        val workflow: String? = null,
        val value: String? = null,
        val placeholder: String? = null,
        val path: List<String> = emptyList(),
        val regex: String? = null,
        val aiAgentId: Int? = null,
        val isAnswerToContinueAiDialog: Boolean = false,
    ) {
        val hint: String?
            get() = placeholder

        val workflowId: String?
            get() = workflow

        /**
         * The option of the bot's question, which the answer replies to.
         */
        val replyId: String?
            get() = option

        /**
         * The path joined with dots, e.g. "customer.email"; null for an empty path.
         */
        val field: String?
            get() = path.joinToString(".").ifEmpty { null }

        fun fieldType(): FieldType? = fieldType

        enum class FieldType(val value: String) {
            STRING("string"),
            INT("int"),
            FLOAT("float"),
            BOOLEAN("boolean"),
            DATE("date"),
            URL("url"),
            COLLECTION("collection"),
            DEPARTMENT("department"),
            AI_COMMUNICATION("aiCommunication"),
            BLOCK_INPUT("blockInput");

            companion object {
                fun fromString(value: String?): FieldType? = entries.firstOrNull { it.value == value }
            }
        }
    }

    data class AnswerVariant(val id: String, val value: String) {
        /**
         * The id is the option sent back to the bot; the value is the text shown.
         */
        val option: String
            get() = id

        val text: String
            get() = value
    }

    /**
     * A knowledge-base article a message links to.
     */
    data class Article(
        val id: Int = 0,
        val title: String? = null,
        val url: String? = null,
        val langTag: String? = null,
    ) {
        val currentLocale: String?
            get() = langTag
    }

    /**
     * A file attached to a message; size is already readable ("1.2 MB").
     */
    data class File(
        val text: String? = null,
        val name: String? = null,
        val url: String? = null,
        val thumbnailUrl: String? = null,
        val mimeType: String? = null,
        val size: String? = null,
        val extension: String? = null,
        val uri: SUri? = null,
    ) {
        val linkToFile: String?
            get() = url
    }

    data class Location(
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val title: String? = null,
    )

    /**
     * The payload of a tech message (status changes, ratings, rating requests...).
     */
    data class Tech(
        val priority: Int? = null,
        val isEnabled: Boolean = false,
        val amount: Int? = null,
        val unit: TimeUnit? = null,
        val text: String = "",
        val time: Long? = null,
        val timeLabel: String? = null,
        val status: Int? = null,
        val closed: Boolean? = null,
        val rating: Int? = null,
        val ratingType: Int? = null,
        val agentId: Int? = null,
        val isQuality: Boolean = false,
    ) {
        fun text(): String? = text.takeIf { it.isNotBlank() }

        fun targetAgentId(): Int? = agentId
    }

    data class Broadcast(
        val id: Int = 0,
        val type: Type? = null,
        val sendingType: Int = 0,
        val chat: Int = 0,
    ) {
        enum class Type(val value: Int) {
            MANUAL_CHAT(1),
            TARGETED(2);

            companion object {
                fun fromValue(value: Int?): Type? = entries.firstOrNull { it.value == value }
            }
        }
    }

    companion object {
        /**
         * A local agent message holding one text part.
         */
        fun fromText(text: String): MessageModel = MessageModel(
            text = text,
            from = From.AGENT,
            time = System.currentTimeMillis(),
            parts = mutableListOf(MessagePart.Text(text)),
        )

        fun create(text: String): MessageModel = fromText(text)
    }

    /**
     * The link of the message's first image or file, for the image preview.
     */
    val linkToFile: String?
        get() = parts.firstNotNullOfOrNull { (it as? MessagePart.Image)?.url ?: (it as? MessagePart.File)?.file?.linkToFile }
}
