/*
 * Renders one chat message as a vertical stack of part views, one per MessagePart, with a 12dp
 * transparent gap between them. renderParts clears the view and rebuilds it, sending each part to
 * an add method that creates the matching part view and copies author, isPrivate, textListener and
 * the stored theme controller into it. Clicks and long clicks on parts go through static handlers
 * in the companion object, which forward them to textListener. Child views use InnerListener to
 * dismiss themselves or request article loads. Set author, isPrivate, textListener and the theme
 * before renderParts, because parts read these values only when they are created.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri

import top.defaults.drawabletoolbox.DrawableBuilder

class HcMessageView : LinearLayout, ThemeController.Listener {

    /**
     * Holds the list from the last renderParts call. It can contain parts that got no view, such
     * as an image with no URLs or an unhandled type. Dismissing a part removes its view but not
     * its entry here.
     */
    private val messageParts = mutableListOf<MessagePart>()
    /**
     * The companion handlers read this field when a click happens, so they see the current
     * listener. Text, quote, story and video parts get their own copy when they are created and
     * keep that copy.
     */
    var textListener: Listener? = null
    /**
     * A single instance is shared by every article, file and image part. It runs its actions
     * against this message view.
     */
    private val innerListener = createInnerListener()

    /**
     * Pixel sizes. They start from the dimension resources and can be overridden by XML attributes
     * in init.
     */
    private var textSize = 0F
    private var emojiTextSize = 0F

    private var defaultTextSize = 0
    private var defaultEmojiTextSize = 0

    /**
     * Copied into each part when it is created. Changing it after renderParts does not affect
     * parts already shown.
     */
    var author: Boolean = false
    var isPrivate: Boolean = false

    private var themeController: ThemeController? = null

    /**
     * All four constructors run the same setup: wrap-content size, vertical orientation, the
     * divider, equal padding of hc_large_text_space on every side, and then init.
     */
    constructor(context: Context?) : super(context) {
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        layoutParams = params
        dividerDrawable = createDividerDrawable()
        // SHOW_DIVIDER_MIDDLE draws the transparent divider only between children, so it adds
        // space between parts but not above the first or below the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        )
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        layoutParams = params
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        )
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        layoutParams = params
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        )
        init(context, attrs)
    }

    /**
     * The four-argument LinearLayout super constructor exists only from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        layoutParams = params
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        )
        init(context, attrs)
    }

    /**
     * Builds a transparent rectangle 12dp in size. In a vertical layout its height becomes the gap
     * between parts.
     */
    private fun createDividerDrawable(): Drawable {
        return DrawableBuilder()
            .size(context.dpToPx(12))
            .rectangle().solidColor(Color.TRANSPARENT).build()
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        // With a null context this returns before reading dimensions. Both text sizes then stay 0
        // and no long-click listener is set.
        if (context == null) return

        // Defaults are read before the attributes so that applyTypedArray can fall back to them
        // for any attribute that is missing.
        defaultTextSize =
            resources.getDimensionPixelSize(R.dimen.hc_messages_text_size)
        defaultEmojiTextSize =
            resources.getDimensionPixelSize(R.dimen.hc_emoji_text_size)
        textSize = defaultTextSize.toFloat()
        emojiTextSize = defaultEmojiTextSize.toFloat()

        attrs?.let { attributeSet ->
            val typedArray = context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.HCMessageView,
                0, 0
            )
            // The finally block recycles the TypedArray even if applying it throws.
            try {
                applyTypedArray(typedArray)
            } finally {
                typedArray.recycle()
            }
        }

        // A long press on the message itself, not consumed by a part, reports onPartClick with a
        // null part.
        setOnLongClickListener { handleMessageLongClick(this) }
    }

    /**
     * Each size is read in pixels and falls back to the default from init when the attribute is
     * absent.
     */
    private fun applyTypedArray(typedArray: TypedArray) {
        textSize = typedArray.getDimensionPixelSize(
            R.styleable.HCMessageView_android_textSize,
            defaultTextSize
        ).toFloat()

        emojiTextSize = typedArray.getDimensionPixelSize(
            R.styleable.HCMessageView_hc_emojiTextSize,
            defaultEmojiTextSize
        ).toFloat()

        typedArray.getResourceId(R.styleable.HCMessageView_android_fontFamily, 0)
    }

    /**
     * The quote view gets its properties and the theme in the first also block, before setParts
     * renders its nested parts with the same cid.
     */
    private fun addBlockQuote(item: MessagePart.BlockQuote, cid: String) {
        HcQuotePartView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            it.author = author
            it.isPrivate = isPrivate
            it.textListener = textListener
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            it.setParts(item.parts, cid)
            addView(it)
            onPartAdded(it)
        }
    }

    /**
     * The article view receives innerListener so it can request its content through loadArticle
     * and report article clicks.
     */
    private fun addArticle(item: MessagePart.Article) {
        HcArticlePartView(context).also {
            it.innerListener = innerListener
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            it.minWidth = it.context.dpToPx(250)
            // A long press reports the article the view holds now, wrapped in a new
            // MessagePart.Article. This means content loaded later is reported instead of the
            // original item. If the view holds nothing, the original item is reported.
            it.setOnLongClickListener { _ -> handleArticleLongClick(it, item, this) }
            it.setAuthor(author)
            it.setPrivate(isPrivate)
            it.setArticle(item.article)
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            addView(it)
            onPartAdded(it)
        }
    }

    /**
     * The long-click handler reads the story view's own listener copy, not the message's current
     * textListener.
     */
    private fun addStory(item: MessagePart.Story) {
        HcStoryPartView(context).also {
            it.textListener = textListener
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            it.minWidth = it.context.dpToPx(250)
            it.setOnLongClickListener { v -> handleStoryLongClick(it, item, v) }
            it.author = author
            it.isPrivate = isPrivate
            it.story = item.story
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            addView(it)
            onPartAdded(it)
        }
    }

    /**
     * A tap reports onFileClick and a long press reports onPartClick. bindFile receives the
     * message cid along with the file.
     */
    private fun addFile(item: MessagePart.File, cid: String) {
        val context = this.context
        HcFilePartView(context).also {
            it.innerListener = innerListener
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            it.minWidth = it.context.dpToPx(250)
            it.setOnLongClickListener { v -> handleFileLongClick(this, item, v) }
            it.setOnClickListener { v -> handleFileClick(this, item, v) }
            it.setAuthor(author)
            it.setPrivate(isPrivate)
            it.bindFile(item.file, cid)
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            addView(it)
            onPartAdded(it)
        }
    }

    /**
     * The view is built with the listener that is current at creation time. The long-click handler
     * itself reads the message's listener when it fires.
     */
    private fun addText(item: MessagePart.Text) {
        HcTextPartView(context, textListener).also {
            it.setOnLongClickListener { _ -> handleTextLongClick(it, item, this) }
            it.author = author
            it.isPrivate = isPrivate
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            addView(it)

            // messageParts already holds the whole message before the loop runs, so this checks
            // every part, not just those added so far. For example, [Text, Image] fixes each text
            // part to the hc_max_message_elements_wight width, while [Text, Text] leaves the
            // layout params that addView produced.
            if (!hasOnlyTextParts()) {
                val maxWidth = resources.getDimensionPixelSize(R.dimen.hc_max_message_elements_wight)
                it.layoutParams = LinearLayout.LayoutParams(
                    maxWidth,
                    LayoutParams.WRAP_CONTENT
                )
            }

            onPartAdded(it)
            it.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // item.value takes priority. item.text is used only when value is null.
            it.textView.text = item.value ?: item.text
        }
    }

    /**
     * Emoji parts get no author, privacy or theme. Their text is always black at emojiTextSize.
     */
    private fun addEmoji(item: MessagePart.Emoji) {
        HcTextPartView(context, textListener).also {
            it.setOnLongClickListener { _ -> handleEmojiLongClick(it, item, this) }
            addView(it)
            onPartAdded(it)
            it.textView.setTextColor(Color.BLACK)
            it.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiTextSize)
            it.textView.text = item.text
        }
    }

    /**
     * setCode runs after the theme is applied.
     */
    private fun addCode(item: MessagePart.Code) {
        HcCodePartView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            it.setOnLongClickListener { v -> handleCodeLongClick(this, item, v) }
            it.setAuthor(author)
            it.setPrivate(isPrivate)
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
            it.setCode(item.code)
        }.also {
            addView(it)
            onPartAdded(it)
        }
    }

    /**
     * setLocation runs after the theme is applied, with the same 250dp minimum width as articles,
     * stories and files.
     */
    private fun addLocation(item: MessagePart.Location) {
        HcLocationPartView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            it.minWidth = it.context.dpToPx(250)
            it.setOnLongClickListener { v -> handleLocationLongClick(this, item, v) }
            it.setAuthor(author)
            it.setPrivate(isPrivate)
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
            it.setLocation(item.location)
        }.also {
            addView(it)
            onPartAdded(it)
        }
    }

    private fun addVideo(item: MessagePart.Video) {
        // The video view gets the video, the body textSize and the listener through its
        // constructor. A tap reports the preview model the view holds, which may be null.
        HcVideoPartView(context, item.video, textSize, textListener).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            it.setOnClickListener { _ -> handleVideoClick(it, this) }
            it.setOnLongClickListener { v -> handleVideoLongClick(this, item, v) }
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            addView(it)
            onPartAdded(it)
        }
    }

    /**
     * imageUrl is treated as the smaller image and uri as the larger one, and either may be null.
     */
    private fun addImage(item: MessagePart.Image, cid: String) {
        val imageAmp480 = item.imageUrl
        val imageAmp1080 = item.uri

        // With no URL at all, no view is added, but the part stays in messageParts.
        if (imageAmp480 == null && imageAmp1080 == null) return

        HcImagePartView(context, innerListener).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // A tap reports the URL the image view actually resolved, together with the larger
            // uri.
            it.setOnClickListener { v -> handleImageClick(this, it, imageAmp1080, v) }
            it.setOnLongClickListener { v -> handleImageLongClick(this, item, v) }
            themeController?.let { ctrl -> it.onThemeChanged(ctrl) }
        }.also {
            it.bindImage(imageAmp1080, imageAmp480, cid)
            addView(it)
            onPartAdded(it)
        }
    }

    private fun onPartAdded(view: View) {

    }

    /**
     * The object refers to this message view, so its callbacks act on whichever message is hosting
     * the part.
     */
    private fun createInnerListener() = object : InnerListener {
        override fun onPartDismissed(view: View, canceledByUser: Boolean) {
            // When two or more children exist, only the dismissed part is removed. For the last
            // remaining child, the view is kept and the owner is told the whole message was
            // canceled. For example, with childCount 2 the view is removed; with childCount 1
            // onCanceled(canceledByUser) is called.
            if (childCount > 1) removeView(view)
            else textListener?.onCanceled(canceledByUser)
        }

        override fun loadArticle(articleId: Int, partView: HcArticlePartView) {
            // The loaded result is passed back to the part view that asked for it.
            textListener?.loadArticle(articleId) {
                partView.setArticle(it)
            }
        }

        override fun onInnerArticleClick(article: MessageModel.Article?) {
            // A null article is ignored.
            article?.let { textListener?.onArticleClick(it) }
        }
    }

    /**
     * Returns true for an empty list as well, because any() on an empty list is false.
     */
    private fun hasOnlyTextParts(): Boolean {
        return !messageParts.any { it !is MessagePart.Text }
    }

    /**
     * Checks the parts list, not the views. One emoji part gives true; an emoji plus any other
     * part gives false.
     */
    fun isSingleEmoji(): Boolean {
        return messageParts.size == 1 && messageParts.first() is MessagePart.Emoji
    }

    /**
     * This only stores the controller. Parts that already exist are not re-themed; only parts
     * added later pick it up. If this is never called, parts get no onThemeChanged call.
     */
    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
    }

    companion object {
        /**
         * The handlers receive every view they use as a parameter. Each long-click handler that
         * returns true consumes the press, so it does not also reach the message-level long-click
         * listener.
         */
        @JvmStatic
        private fun handleMessageLongClick(messageView: HcMessageView): Boolean {
            messageView.textListener?.onPartClick(null)
            return true
        }

        @JvmStatic
        private fun handleArticleLongClick(
            articleView: HcArticlePartView,
            item: MessagePart.Article,
            messageView: HcMessageView
        ): Boolean {
            // getArticle() returning null falls back to the item the part was built from.
            messageView.textListener?.onPartClick(
                articleView.getArticle()?.let { MessagePart.Article(it) } ?: item
            )
            return true
        }

        @JvmStatic
        private fun handleStoryLongClick(
            storyView: HcStoryPartView,
            item: MessagePart.Story,
            view: View
        ): Boolean {
            storyView.textListener?.onPartClick(item)
            return true
        }

        @JvmStatic
        private fun handleFileLongClick(
            messageView: HcMessageView,
            item: MessagePart.File,
            view: View
        ): Boolean {
            messageView.textListener?.onPartClick(item)
            return true
        }

        @JvmStatic
        private fun handleFileClick(
            messageView: HcMessageView,
            item: MessagePart.File,
            view: View
        ) {
            messageView.textListener?.onFileClick(item)
        }

        @JvmStatic
        private fun handleTextLongClick(
            textView: HcTextPartView,
            item: MessagePart.Text,
            messageView: HcMessageView
        ): Boolean {
            // When the press landed on a link, nothing is reported here and false is returned,
            // which leaves the long press unconsumed.
            val listener = messageView.textListener
            if (!textView.wasLongPressRegisteredOnLink && listener != null) {
                listener.onPartClick(item)
            }

            return !textView.wasLongPressRegisteredOnLink
        }

        @JvmStatic
        private fun handleEmojiLongClick(
            textView: HcTextPartView,
            item: MessagePart.Emoji,
            messageView: HcMessageView
        ): Boolean {
            // Emoji parts use the same link check as text parts, since both are HcTextPartView
            // instances.
            val listener = messageView.textListener
            if (!textView.wasLongPressRegisteredOnLink && listener != null) {
                listener.onPartClick(item)
            }

            return !textView.wasLongPressRegisteredOnLink
        }

        @JvmStatic
        private fun handleCodeLongClick(
            messageView: HcMessageView,
            item: MessagePart.Code,
            view: View
        ): Boolean {
            messageView.textListener?.onPartClick(item)
            return true
        }

        @JvmStatic
        private fun handleLocationLongClick(
            messageView: HcMessageView,
            item: MessagePart.Location,
            view: View
        ): Boolean {
            messageView.textListener?.onPartClick(item)
            return true
        }

        @JvmStatic
        private fun handleVideoClick(
            videoView: HcVideoPartView,
            messageView: HcMessageView
        ) {
            // The preview model is read from the view when the tap happens, not from the
            // MessagePart.
            messageView.textListener?.onVideoPreviewClick(videoView.videoPreviewModel)
        }

        @JvmStatic
        private fun handleVideoLongClick(
            messageView: HcMessageView,
            item: MessagePart.Video,
            view: View
        ): Boolean {
            messageView.textListener?.onPartClick(item)

            return true
        }

        @JvmStatic
        private fun handleImageClick(messageView: HcMessageView, imageView: HcImagePartView, uri: SUri?, view: View) {
            messageView.textListener?.onImageClick(imageView.realUrl, uri)
        }

        @JvmStatic
        private fun handleImageLongClick(
            messageView: HcMessageView,
            item: MessagePart.Image,
            view: View
        ): Boolean {
            messageView.textListener?.onPartClick(item)
            return true
        }
    }

    /**
     * Views and the stored list are cleared before the null/empty check, so passing null or an
     * empty list leaves an empty message.
     */
    fun renderParts(parts: List<MessagePart>?, cid: String) {
        messageParts.clear()
        removeAllViews()
        if (parts.isNullOrEmpty()) return

        // The list is stored before the loop so that addText's hasOnlyTextParts sees every part of
        // the message.
        messageParts.addAll(parts)
        for (part in parts) {
            when(part) {
                is MessagePart.Article -> addArticle(part)
                is MessagePart.File -> addFile(part, cid)
                is MessagePart.Image -> addImage(part, cid)
                is MessagePart.Video -> addVideo(part)
                is MessagePart.Location -> addLocation(part)
                is MessagePart.Text -> addText(part)
                is MessagePart.Emoji -> addEmoji(part)
                is MessagePart.BlockQuote -> addBlockQuote(part, cid)
                is MessagePart.Code -> addCode(part)
                is MessagePart.Story -> addStory(part)
                else -> {}
            }
        }
    }

    /**
     * Implemented by the owner of the message view. The load methods return their results through
     * callbacks instead of return values.
     */
    interface Listener {
        fun loadUrl(url: String?, callback: (VideoPreviewModel?) -> Unit)
        fun loadArticle(articleId: Int, callback: (KbOutModel) -> Unit)

        fun onImageClick(imageUrl: String?, uri: SUri?)
        fun onFileClick(file: MessagePart.File)
        fun onVideoPreviewClick(videoPreviewModel: VideoPreviewModel?)
        fun onArticleClick(article: MessageModel.Article)
        fun onLinkClick(link: Link)
        fun onLinkLongClick(link: Link)

        fun onCanceled(canceledByUser: Boolean)
        fun onPartClick(concreteContent: MessagePart?)
        /**
         * Has a default no-op body, so implementers may leave it out.
         */
        fun onCreditCardClick(cardNumber: String) = Unit
    }

    /**
     * Used only between this view and its article, file and image parts.
     */
    interface InnerListener {
        fun onPartDismissed(view: View, canceledByUser: Boolean)
        fun loadArticle(articleId: Int, partView: HcArticlePartView)
        fun onInnerArticleClick(article: MessageModel.Article?)
    }

    class Theme(
        val textColor: Int,
        val linkColor: Int,
        val codeColor: Int,
        val codeBgColor: Int,
        val quoteBlockColor: Int,
        val fileTextColor: Int,
    )

    /**
     * Cancels the image loads still running in the part views (a recycled message stops loading).
     */
    fun stopLoadingImages() {
        /**
         * Looks only at direct children. Any child that is not an ImageContainerHolder is skipped
         * by the safe cast.
         */
        for (i in 0 until childCount) (getChildAt(i) as? com.synevik.library.utils.image.ImageContainerHolder)?.stopImageLoading()
    }
}
