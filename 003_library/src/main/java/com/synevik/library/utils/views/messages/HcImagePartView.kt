/*
 * Shows an image attachment preview with a loading overlay. bindImage prefers a local uri: it
 * loads that preview and subscribes a lazily created Loading delegate, so progress and
 * cancellation reach the overlay. A remote url only loads a preview, and with neither the view is
 * cleared. The delegate's subscription follows window attach and detach, and cancellation is
 * reported to the required innerListener.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import coil.util.CoilUtils
import com.synevik.library.databinding.LayoutHcMsgImageBinding
import com.synevik.library.utils.extensions.findLifecycleOwner
import com.synevik.library.utils.extensions.loadImagePreviewFromUri
import com.synevik.library.utils.extensions.loadImagePreview
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.SUri

class HcImagePartView(context: Context, private val innerListener: HcMessageView.InnerListener) :
    FrameLayout(context), ImageContainerHolder, ThemeController.Listener, ProgressListener {

    private var imageUrl: String? = null

    private var imageUri: SUri? = null
    var realUrl: String? = null

    private val binding: LayoutHcMsgImageBinding =
        LayoutHcMsgImageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Created on first use, so findLifecycleOwner is not called during construction.
     */
    private val loadingDelegateLazy = lazy { Loading(lifecycleOwner = findLifecycleOwner()) }

    private val loading: Loading
        get() = loadingDelegateLazy.value

    init {
        initViews()
    }

    private fun initViews() {
        binding.hcIconContainer.setOnCancelListener {
            loading.download()
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {

    }

    override fun setLoading(isLoading: Boolean) {
        // The overlay is visible only while loading, so it does not cover a finished image.
        binding.hcIconContainer.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.hcIconContainer.setLoading(isLoading = isLoading)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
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

    fun bindImage(imageUri: SUri?, imageUrl: String?, cid: String) {
        this.imageUri = imageUri
        this.imageUrl = imageUrl

        this.realUrl = imageUrl?.let {
            try {
                "(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?".toRegex()
                    .find(input = it)?.groups?.get(1)?.value ?: imageUrl
            } catch (e: Exception) {
                imageUrl
            }
        }

        imageUri?.let {
            binding.hcImage.loadImagePreviewFromUri(imageUri = it)

            loading.subscribe(uri = it, cid = cid)
        } ?: imageUrl?.let {
            binding.hcImage.loadImagePreview(imageUrl = it)
        } ?: run {
            binding.hcImage.setImageBitmap(null)
            CoilUtils.dispose(view = binding.hcImage)
        }
    }

    inner class Loading(
        lifecycleOwner: LifecycleOwner
    ) : LoadingDelegate(lifecycleOwner) {

        override fun setLoading(isLoading: Boolean) {
            this@HcImagePartView.setLoading(isLoading = isLoading)
        }

        override fun setProgress(progress: Float) {
            this@HcImagePartView.binding.hcIconContainer.setProgress(progress)
        }

        /**
         * The base handling runs before innerListener is told that the part was dismissed.
         */
        override fun onCanceled(canceled: Boolean) {
            super.onCanceled(canceled)

            this@HcImagePartView.innerListener.onPartDismissed(this@HcImagePartView, canceled)
        }
    }
}
