/*
 * Shows an attached file as a bubble with an icon, name and size, and mirrors its download state
 * on the icon. bindFile fills in the texts and subscribes a lazily created Loading delegate to the
 * file's uri. The delegate's callbacks drive the spinner, the progress value and dismissal reports
 * to innerListener. The subscription is dropped on detach and restored on reattach. Theme colors
 * depend on the author and private flags, which must be set before onThemeChanged.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcFileBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.findLifecycleOwner
import com.synevik.library.utils.theme_controller.ThemeController

class HcFilePartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener, ProgressListener {

    private val binding: LayoutHcFileBinding =
        LayoutHcFileBinding.inflate(LayoutInflater.from(context), this, true)

    private var author: Boolean = false
    private var isPrivate: Boolean = false

    /**
     * Deferred so that findLifecycleOwner runs only on first use (a bind or an icon tap), not
     * during construction.
     */
    private val loadingDelegateLazy = lazy { Loading(lifecycleOwner = findLifecycleOwner()) }

    private val loading: Loading
        get() = loadingDelegateLazy.value

    private var file: MessageModel.File? = null

    var innerListener: HcMessageView.InnerListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        with(binding) {
            iconContainer.setImageResource(R.drawable.ic_hc_attach_file)
            // The icon's cancel callback calls download on the delegate, which creates the
            // delegate if no bind has happened yet.
            iconContainer.setOnCancelListener {
                loading.download()
            }
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(
            author,
            isPrivate
        )
        with(binding) {
            iconContainer.setAuthor(author = author)
            iconContainer.setPrivate(isPrivate = isPrivate)
            iconContainer.onThemeChanged(themeController = themeController)

            fileName.setTextColor(textColor)
            fileSize.setTextColor(textColor)
            container.background = themeController.createBubbleDrawable(author, isPrivate)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconContainer.setLoading(isLoading = isLoading)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check keeps lifecycle callbacks from creating a delegate for a view that was never
        // bound.
        if (loadingDelegateLazy.isInitialized()) {
            loading.resubscribe()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (loadingDelegateLazy.isInitialized()) {
            loading.unsubscribe()
        }
    }

    fun bindFile(file: MessageModel.File, cid: String) {
        // A null name shows as "N/A" and a null size as "0B".
        binding.fileName.text = file.name ?: "N/A"
        binding.fileSize.text = file.size ?: "0B"

        this.file = file

        loading.subscribe(file.uri, cid)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        binding.container.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.container.setOnLongClickListener(l)
    }

    /**
     * Bridges LoadingDelegate callbacks to this view. onCanceled runs the base handling first,
     * then reports the view and the canceled flag to innerListener; if the listener is unset,
     * nothing is reported.
     */
    inner class Loading(
        lifecycleOwner: LifecycleOwner
    ) : LoadingDelegate(lifecycleOwner) {

        override fun setLoading(isLoading: Boolean) {
            this@HcFilePartView.setLoading(isLoading = isLoading)
        }

        override fun setProgress(progress: Float) {
            this@HcFilePartView.binding.iconContainer.setProgress(progress)
        }

        override fun onCanceled(canceled: Boolean) {
            super.onCanceled(canceled)

            this@HcFilePartView.innerListener?.onPartDismissed(this@HcFilePartView, canceled)
        }
    }
}
