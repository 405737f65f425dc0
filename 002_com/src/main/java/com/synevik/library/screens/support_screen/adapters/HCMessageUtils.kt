/*
 * Sorts a chat message into a MessageTypes view type. A caller sets up a Checker through the
 * companion entry points, which trim the text and run the given block; the block's with… calls
 * record file, role and path flags. checkWithType then works out the flags that come from the text
 * (image link, video link, tech message) and copies every flag into a new HCMessageUtils. Its
 * getMessageType picks the type by priority, so the with… calls must come before checkReturnValue
 * or checkReturnType.
 */
package com.synevik.library.screens.support_screen.adapters

import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.message.TechMessagesTypes
import com.synevik.library.utils.message.getTypeByMessage

class HCMessageUtils private constructor(
        private val isMine: Boolean,
        private val isImage: Boolean,
        private val isFileImage: Boolean,
        private val isFile: Boolean,
        private val hasFilePath: Boolean,
        private val isVideo: Boolean,
        private val isTech: Boolean,
        private val isTiff: Boolean,
        private val isNotTechNone: Boolean
) {

    /**
     * Takes a snapshot of the checker's flags. It is called only from checkWithType, after the
     * text-derived flags have been set.
     */
    private constructor(builder: Checker) : this(
            builder.isMine,
            builder.isImage,
            builder.isFileImage,
            builder.isFile,
            builder.hasFilePath,
            builder.isVideo,
            builder.isTech,
            builder.isTiff,
            builder.isNotTechNone
    )

    class Checker(private val text: String?) {
        var isMine = false
            private set
        var isTech = false
            private set
        var isNotTechNone = false
            private set

        var isImage = false
            private set
        var isTiff = false
            private set
        var isFileImage = false
            private set
        var isVideo = false
            private set

        var isFile = false
            private set
        var hasFilePath = false
            private set

        fun withFileType(type: String?): Checker {
            // isTiff comes from the message text, not from type, and is case-sensitive: "scan.tif"
            // gives true, "SCAN.TIF" gives false.
            isFileImage = type == FILE_IMAGE
            isTiff = text?.endsWith("tiff") ?: false ||
                    text?.endsWith("tif") ?: false
            return this
        }

        // A "tech" role sets isTech, which makes getMessageType return a system message whatever
        // the other flags are. Pass AGENT as currentUserRole to view the chat from the agent's
        // side.
        fun withUserRole(role: String?, currentUserRole: String = CUSTOMER): Checker {
            isTech = role == TECH_FROM
            isMine = role == currentUserRole
            return this
        }

        fun withFile(file: Boolean?): Checker {
            isFile = file == true
            return this
        }

        // Any non-null value counts as a path, including an empty string.
        fun withFilePath(path: Any?): Checker {
            hasFilePath = path != null
            return this
        }

        // Each call recomputes the text-derived flags and builds a new snapshot, so calling it
        // again after more with… calls reflects them.
        fun checkReturnValue(): Int {
            return checkWithValue()
        }

        fun checkReturnType(): MessageTypes {
            return checkWithType()
        }

        private fun checkWithValue(): Int {
            return checkWithType().value
        }

        private val youtubeRegex = "(http(s)?:\\/\\/)?((w){3}.)?(m.)?youtu(be|.be)?(\\.com)?\\/.+".toRegex()
        private val vimeoRegex = "(?:http[s]?:\\/\\/)(?:w{3}\\.)?(?:player\\.)?vimeo\\.com\\/(?:[a-z]*\\/)*([0-9]{6,11})[?]?.*".toRegex()

        // Because of the greedy ".*" and the trailing "[\S]*", the whole text matches whenever it
        // ends in an image extension followed by non-space characters, e.g. "look a.jpg?s=2".
        private val imageRegex = "(?:\\!\\[[\\w ]+\\])?\\(?((?:https?:\\/\\/)?.*\\.(?:png|jpg|jpeg|gif|svg))\\)?[\\S]*".toRegex()
        private val urlRegex = "((?i)(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/))?((?i)[a-z0-9])+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?".toRegex()

        private fun checkWithType(): MessageTypes {
            isImage = text?.matches(imageRegex) ?: false
            // A video is a URL pointing to YouTube or Vimeo
            isVideo = text != null && text.matches(urlRegex) &&
                    (text.matches(youtubeRegex) || text.matches(vimeoRegex))

            // True when getTypeByMessage maps the text to any tech type other than NONE.
            isNotTechNone = TechMessagesTypes.getTypeByMessage(text) != TechMessagesTypes.NONE
            return HCMessageUtils(this).getMessageType(text)
        }

        companion object {
            @Suppress("SpellCheckingInspection")
            private const val TECH_FROM = "tech"
            private const val FILE_IMAGE = "image"
            @Suppress("MemberVisibilityCanBePrivate")
            const val CUSTOMER = "customer"
            const val AGENT = "agent"

            fun getImageLink(image: String?): String? {
                return image?.let {
                    val result = "(?:\\!\\[[\\w ]+\\])?\\(?((?:https?:\\/\\/)?.*\\.(?:png|jpg|jpeg|gif|svg))\\)?[\\S]*"
                            .toRegex()
                            .find(it)
                    result?.let {
                        it.groups[1]?.value
                    }
                }
            }
        }
    }

    /**
     * Null text or a tech role gives a system message. Otherwise the first matching rule wins:
     * tech text, then file, then image, then video URL, then plain text. With isFile set, a TIFF
     * image file or any non-image file shows as a file. A non-TIFF image file, or text matching
     * the image pattern, shows as an image.
     */
    fun getMessageType(text:String? = null): MessageTypes {

        val type = when {
            text != null && !isTech -> {
                when {
                    isNotTechNone -> MessageTypes.VIEW_TYPE_SYSTEM_MESSAGE
                    // && binds tighter than ||, so this reads isFile && ((isFileImage && isTiff)
                    // || !isFileImage).
                    isFile && (isFileImage && isTiff || !isFileImage) ->
                        if (isMine) MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME
                        else MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER
                    isFile && isFileImage && !isTiff || isImage ->
                        if (hasFilePath && isMine) MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME
                        else MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER
                    isVideo -> when {
                        isMine -> MessageTypes.VIEW_TYPE_URL_MESSAGE_ME
                        else -> MessageTypes.VIEW_TYPE_URL_MESSAGE_OTHER
                    }
                    else -> when {
                        isMine -> MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME
                        else -> MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER
                    }
                }
            }
            else -> MessageTypes.VIEW_TYPE_SYSTEM_MESSAGE
        }
        return type
    }

    companion object {
        fun checkReturnValue(text: String?, block: (Checker) -> Unit): Int {
            // Trimming turns blank text into an empty string, not null, so it still goes through
            // the text rules instead of the null-to-system rule.
            val checker = Checker(text?.trim())
            block.invoke(checker)
            return checker.checkReturnValue()
        }

        /**
         * Same as the other entry point, but the block runs with Checker as receiver, so calls
         * like withFile(true) need no prefix.
         */
        fun checkReturnType(text: String?, block: Checker.() -> Unit): MessageTypes {
            val checker = Checker(text?.trim())
            block.invoke(checker)
            return checker.checkReturnType()
        }
    }
}
