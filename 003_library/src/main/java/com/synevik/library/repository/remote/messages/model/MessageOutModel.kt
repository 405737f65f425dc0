/*
 * Models an outgoing chat message together with its bot-reply payload, file attachments and
 * department reference; the nested payload types carry Gson field names. MessageOutModel.Builder
 * collects the message fields, optionally seeded from an existing message, and build() hands them
 * to the private constructor, which copies them and formats the display time from the
 * milliseconds. The internal constructor instead restores every field directly, including cid,
 * while any other instance gets a fresh random UUID cid. BotAnswer.Builder and File.Builder
 * assemble their payloads in the same fluent style, and File.Builder yields null when nothing
 * descriptive was set.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.uri.SUri
import java.util.UUID

/**
 * Both other constructors delegate here first, so the field defaults below apply before they
 * overwrite them.
 */
class MessageOutModel private constructor() {

    class BotAnswer private constructor(
        @SerializedName("query")
        var query: String? = null,

        @SerializedName("variables")
        var variables: Variables? = null
    ) {
        class Builder {
            /**
             * One answer, Variables and Reply are created per builder and shared by every call, so
             * build() always returns this same answer instance and any later with* call also
             * changes answers already built.
             */
            private val answer = BotAnswer()
            private val variables = Variables()
            private val reply = Variables.Reply()

            fun withQuery(query: String?): Builder {
                answer.query = query
                return this
            }

            fun withReplyId(id: String?): Builder {
                reply.replyId = id
                return this
            }

            fun withWorkflowId(id: String?): Builder {
                reply.workflowId = id
                return this
            }

            fun withOption(id: String?): Builder {
                reply.option = id
                return this
            }

            fun withValue(value: String?): Builder {
                reply.value = value
                return this
            }

            /**
             * The reply is attached even when no with* call was made, giving a Reply whose four
             * fields are all null.
             */
            fun build(): BotAnswer {
                answer.variables = variables
                answer.variables?.reply = reply

                return answer
            }
        }

        companion object

        data class Variables(
            @SerializedName("reply")
            var reply: Reply? = null
        ) {
            data class Reply(
                @SerializedName("option")
                var option: String? = null,

                @SerializedName("value")
                var value: String? = null,

                @SerializedName("replyId")
                var replyId: String? = null,

                @SerializedName("workflowId")
                var workflowId: String? = null
            )
        }
    }

    class File(
        @SerializedName("cdn_name")
        val cdnName: String?,

        @SerializedName("extension")
        val extension: String?,

        @SerializedName("original_filename")
        val originalName: String?,

        @SerializedName("size")
        val size: Long?,

        @SerializedName("resource_type")
        val resourceType: String?
    ) {
        /**
         * Only the builder constructor assigns uri; building a File through the primary
         * constructor leaves it null.
         */
        var uri: SUri? = null
            private set

        private constructor(builder: Builder) : this(
            cdnName = builder.getName(),
            extension = builder.getExtension(),
            originalName = builder.getOriginalName(),
            size = builder.getSize(),
            resourceType = builder.getResourceType()
        ) {
            uri = builder.getUri()
        }

        class Builder {

            private var name: String? = null
            fun getName() = name

            private var extension: String? = null
            fun getExtension() = extension

            private var originalName: String? = null
            fun getOriginalName() = originalName

            private var size: Long? = null
            fun getSize() = size

            private var resourceType: String? = null
            fun getResourceType() = resourceType

            private var uri: SUri? = null
            fun getUri() = uri

            fun setName(name: String?): Builder {
                this.name = name
                return this
            }

            fun setExtension(extension: String?): Builder {
                this.extension = extension
                return this
            }

            fun setOriginalName(name: String?): Builder {
                this.originalName = name
                return this
            }

            fun setSize(size: Long?): Builder {
                this.size = size
                return this
            }

            fun setResourceType(type: String?): Builder {
                this.resourceType = type
                return this
            }

            fun setUri(uri: SUri?): Builder {
                this.uri = uri
                return this
            }

            /**
             * Returns null unless at least one of the five descriptive fields is set; uri does not
             * count, so a builder given only setUri(x) builds null.
             */
            fun build(): File? {
                return if (
                    name != null ||
                    extension != null ||
                    originalName != null ||
                    size != null ||
                    resourceType != null
                ) {
                    File(this)
                } else {
                    null
                }
            }
        }

        companion object
    }

    class Department(
        @SerializedName("id")
        val id: Int,

        @SerializedName("type")
        val type: String
    )

    var emailSubject: String? = null
    var contentParts: List<MessagePart> = emptyList()
    /**
     * Defaults to an empty string, whereas Builder starts from "message".
     */
    var type: String = ""
    var from: String = "agent"
    var time: String = ""
    var files: List<File>? = null
    var department: Department? = null

    var article: KbOutModel? = null
    var answer: BotAnswer? = null

    /**
     * -1 in agentId, chatId and id marks "not set"; hasMessageId treats any negative id that way.
     */
    var timeMilliseconds: Long = 0
    var agentId: Int = -1
    var chatId: Int = -1
    var id: Int = -1

    /**
     * Set by the builder when setChatId gets null or a negative id.
     */
    var flagCreateChat: Boolean = false //passes true when user send first message in newly created chat
    var flagBotAnswer: Boolean = false

    var isBroadcastChat: Boolean = false
    var isPrivate: Boolean = false

    /**
     * A new random value is generated for each instance unless the internal constructor overwrites
     * it.
     */
    var cid: String = UUID.randomUUID().toString()
    var customerId: Int? = null

    fun hasMessageId(): Boolean {
        return id >= 0
    }

    /**
     * Image-part uris come first, then file uris, and null uris are skipped. For example, two
     * images, one with a null uri, plus one file with a uri give a list of two.
     */
    fun getAttachmentUris(): List<SUri> {
        val imageMessagesParts = contentParts.filterIsInstance<MessagePart.Image>()
        val imageUris = imageMessagesParts.mapNotNull { image -> image.uri }
        val filesUris = files?.mapNotNull { file -> file.uri }

        return imageUris + (filesUris ?: emptyList())
    }

    /**
     * Matches only the exact value "email", which setSubject assigns when given a non-null
     * subject.
     */
    fun isEmail(): Boolean {
        return type == "email"
    }

    /**
     * When seeded from a message, department, time, isPrivate and cid are not copied, so the built
     * message has a new cid and no department unless setDepartment is called.
     */
    class Builder(message: MessageOutModel? = null) {
        private var subject: String? = null
        private var contentParts = mutableListOf<MessagePart>()

        private var messageId: Int? = null
        private var from: String = "agent"
        private var timeMilliseconds: Long = 0
        private var agentId: Int = -1
        private var chatId: Int = -1
        private var createChat: Boolean = false
        private var flagBotAnswer: Boolean = false
        private var isBroadcastChat: Boolean = false

        private var type = "message"
        private var customerId: Int? = null
        private var department: Department? = null
        private var article: KbOutModel? = null
        private var files: List<File>? = null
        private var botAnswer: BotAnswer? = null

        init {
            message?.let {
                subject = it.emailSubject
                chatId = it.chatId
                // A seeded id of -1 is passed on to build(), where it stays -1.
                messageId = it.id
                timeMilliseconds = it.timeMilliseconds
                agentId = it.agentId
                customerId = it.customerId
                isBroadcastChat = it.isBroadcastChat
                createChat = it.flagCreateChat
                flagBotAnswer = it.flagBotAnswer

                type = it.type
                from = it.from
                article = it.article
                files = it.files
                botAnswer = it.answer

                // Copies the list so that later add calls do not change the source message's
                // parts.
                contentParts = it.contentParts.toMutableList()
            }
        }

        fun setContentParts(content: List<MessagePart>?) = apply {
            // Passing null clears all parts, including any text or article parts added earlier.
            contentParts = content?.toMutableList() ?: mutableListOf()
        }

        fun addText(text: String?) = apply {
            text?.let { contentParts.add(MessagePart.Text(it)) }
        }

        /**
         * A null departmentId leaves any previously set department unchanged.
         */
        fun setDepartment(departmentId: Int?, isOrganizationOnline: Boolean) = apply {
            departmentId?.let {
                department = Department(
                    id = departmentId,
                    type = if (isOrganizationOnline) "online" else "offline"
                )
            }
        }

        /**
         * Adds an article part but leaves the article field unchanged. Resetting type to "message"
         * means a later addArticle overrides an earlier setSubject or setPrivate(true).
         */
        fun addArticle(article: KbOutModel?) = apply {
            article?.let {
                contentParts.add(
                    MessagePart.Article(
                        article = MessageModel.Article(it.id, it.title, it.url, it.langTag),
                    )
                )
                type = "message"
            }
        }

        /**
         * A null subject clears the subject but keeps whatever type was set before.
         */
        fun setSubject(subject: String?) = apply {
            this.subject = subject
            if (this.subject != null) {
                type = "email"
            }
        }

        fun setCustomerId(id: Int?) = apply { this.customerId = id }
        fun setMessageId(id: Int?) = apply { this.messageId = id }

        /**
         * For null or a negative id, chatId keeps its previous value (-1 by default) and
         * createChat becomes true. Example: setChatId(-5) leaves chatId at -1 with createChat
         * true. No call sets createChat back to false.
         */
        fun setChatId(id: Int?) = apply {
            if (id != null && id >= 0) {
                chatId = id
            } else {
                createChat = true
            }
        }

        fun setTimeMilliseconds(time: Long?) = apply { this.timeMilliseconds = time ?: 0 }
        fun setFrom(role: String?) = apply { this.from = role ?: "agent" }
        fun setAgentId(agentId: Int) = apply { this.agentId = agentId }

        /**
         * Overwrites type whatever setSubject or addArticle set before; the built message's
         * isPrivate field is not set from here and stays false.
         */
        fun setPrivate(isPrivate: Boolean) = apply {
            type = if (isPrivate) "private" else "message"
        }

        fun addFile(file: File?) = apply {
            // Each call appends to a new list, creating it on the first file.
            file?.let { files = files?.plus(it) ?: listOf(it) }
        }

        /**
         * The flag only ever turns on, so a later setBotAnswer(null) clears the answer but leaves
         * flagBotAnswer true.
         */
        fun setBotAnswer(answer: BotAnswer?) = apply {
            botAnswer = answer
            if (answer != null) {
                flagBotAnswer = true
            }
        }

        fun setBroadcastChat(isBroadcastChat: Boolean) = apply {
            this.isBroadcastChat = isBroadcastChat
        }

        /**
         * Returns the builder's own mutable list; build() stores this same list, so parts added
         * after build() also show up in the built message.
         */
        fun getContentParts() = contentParts
        fun getSubject() = subject
        fun getFrom() = from
        fun getTimeMilliseconds() = timeMilliseconds
        fun getFiles() = files
        fun getAgentId() = agentId
        fun getChatId() = chatId
        fun getArticle() = article
        fun getDepartment() = department
        fun getCreateChat() = createChat
        fun getFlagBotAnswer() = flagBotAnswer
        fun getIsBroadcastChat() = isBroadcastChat
        fun getCustomerId() = customerId
        fun getType() = type
        fun getBotAnswer() = botAnswer

        /**
         * messageId is passed separately because it has no getter; null becomes -1 in the
         * constructor.
         */
        fun build(): MessageOutModel = MessageOutModel(this, messageId)
    }

    /**
     * Rebuilds a stored message field by field, keeping its cid.
     */
    internal constructor(
        emailSubject: String?,
        contentParts: List<MessagePart>,
        type: String,
        from: String,
        time: String,
        files: List<File>?,
        department: Department?,
        article: KbOutModel?,
        botAnswer: BotAnswer?,
        timeMilliseconds: Long,
        agentId: Int,
        chatId: Int,
        id: Int,
        isBroadcastChat: Boolean,
        isPrivate: Boolean,
        cid: String,
        customerId: Int?,
    ) : this() {
        // flagCreateChat and flagBotAnswer are not parameters, so a rebuilt message keeps their
        // false defaults.
        this.emailSubject = emailSubject
        this.contentParts = contentParts
        this.type = type
        this.from = from
        this.time = time
        this.files = files
        this.department = department
        this.article = article
        this.answer = botAnswer
        this.timeMilliseconds = timeMilliseconds
        this.agentId = agentId
        this.chatId = chatId
        this.id = id
        this.isBroadcastChat = isBroadcastChat
        this.isPrivate = isPrivate
        this.cid = cid
        this.customerId = customerId
    }

    private constructor(builder: Builder, id: Int?) : this() {
        // A null id becomes -1, which hasMessageId reports as no id.
        this.id = id ?: -1
        chatId = builder.getChatId()
        timeMilliseconds = builder.getTimeMilliseconds()
        agentId = builder.getAgentId()
        customerId = builder.getCustomerId()
        isBroadcastChat = builder.getIsBroadcastChat()

        department = builder.getDepartment()
        emailSubject = builder.getSubject()
        flagCreateChat = builder.getCreateChat()
        flagBotAnswer = builder.getFlagBotAnswer()

        type = builder.getType()
        from = builder.getFrom()
        // time is derived from the milliseconds once, here, so setting timeMilliseconds on the
        // model afterwards does not update it.
        time = builder.getTimeMilliseconds().formatTime()

        article = builder.getArticle()
        files = builder.getFiles()
        answer = builder.getBotAnswer()

        contentParts = builder.getContentParts()
    }

    companion object
}
