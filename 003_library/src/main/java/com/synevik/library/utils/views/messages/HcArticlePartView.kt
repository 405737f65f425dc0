/*
 * Renders a knowledge-base article reference as a tappable bubble with a file icon and a title.
 * setAuthor and setPrivate only store flags. onThemeChanged reads those flags to color the title,
 * the icon and the bubble, so they must be set before a theme pass. setArticle with a title-less
 * article shows a spinner and asks innerListener to load it, and the KbOutModel overload then
 * fills in the id, title and url. Clicks, long clicks and removal go through the inner container
 * and remove views rather than the root.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcKbItemBinding
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

class HcArticlePartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener, ProgressListener {

    private val binding: LayoutHcKbItemBinding =
        LayoutHcKbItemBinding.inflate(LayoutInflater.from(context), this, true)

    private var article: MessageModel.Article? = null
    private var author: Boolean = false
    private var isPrivate: Boolean = false

    /**
     * Read at click time and inside setArticle, so it should be assigned before setArticle. If it
     * is null, no load is requested and the spinner keeps running.
     */
    var innerListener: HcMessageView.InnerListener? = null

    fun getArticle() = article
    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    init {
        initViews()
    }

    private fun initViews() {
        with(binding) {
            iconContainer.setImageResource(R.drawable.ic_drive_file)
            iconContainer.setCancellable(false)
            // This is set directly on the binding, so a later call to the overridden
            // setOnClickListener replaces this article-click handler.
            container.setOnClickListener {
                innerListener?.onInnerArticleClick(article)
            }
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, isPrivate)

        with(binding) {
            iconContainer.setAuthor(author = author)
            iconContainer.setPrivate(isPrivate = isPrivate)
            iconContainer.onThemeChanged(themeController = themeController)
            articleTitle.setTextColor(textColor)
            container.background = themeController.createBubbleDrawable(author, isPrivate)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconContainer.setLoading(isLoading = isLoading)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        binding.container.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.container.setOnLongClickListener(l)
    }

    /**
     * Example: an Article with a null title shows the loading text and calls loadArticle(id,
     * this); an Article titled "Intro" shows "Intro" and stops the spinner.
     */
    fun setArticle(article: MessageModel.Article) {
        this.article = article
        if (article.title == null) {
            setLoading(true)
            binding.articleTitle.text = context.getString(R.string.hc_loading)

            innerListener?.loadArticle(article.id, this)
        } else {
            binding.articleTitle.text = article.title

            setLoading(false)
        }
    }

    /**
     * Replaces the bound article (or a new one if none is bound) by a copy with id, title and url
     * taken from the loaded one; the spinner always stops.
     */
    fun setArticle(article: KbOutModel) {
        this.article = (getArticle() ?: MessageModel.Article())
            .copy(id = article.id, title = article.title, url = article.url)

        binding.articleTitle.text = article.title

        setLoading(false)
    }

    fun setOnRemoveListener(action: (View) -> Unit) {
        binding.remove.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                action(this@HcArticlePartView)
            }
        }
    }
}
