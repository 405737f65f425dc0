/*
 * Lets Markwon load markdown images through a Coil ImageLoader. The plugin registers an image span
 * factory and installs its own async drawable loader and a density-based size resolver. Around
 * each setText, it unschedules and then reschedules the text view's async drawables. For each
 * AsyncDrawable, the loader builds a request through the CoilStore and attaches a target that
 * writes the placeholder, result or error drawable into it. It also keeps the request's Disposable
 * in a map so that cancel can dispose it. An AtomicBoolean shared by load and the target decides
 * which side records completion.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.widget.TextView
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.DrawableUtils
import io.noties.markwon.image.ImageSpanFactory
import java.util.concurrent.atomic.AtomicBoolean
import org.commonmark.node.Image

internal class CoilImagesPlugin(
    coilStore: CoilStore,
    imageLoader: ImageLoader
) : AbstractMarkwonPlugin() {

    private val asyncDrawableLoader: CoilAsyncDrawableLoader = CoilAsyncDrawableLoader(coilStore, imageLoader)

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        val factory = ImageSpanFactory()
        builder.setFactory(Image::class.java,  factory)
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.asyncDrawableLoader(asyncDrawableLoader)
        builder.imageSizeResolver(SCharSequence.DensityImageSizeResolver())
    }

    override fun beforeSetText(textView: TextView, markdown: Spanned) {
        // Stops scheduling for the drawables of the old text before it is replaced; afterSetText
        // schedules those of the new text.
        AsyncDrawableScheduler.unschedule(textView)
    }

    override fun afterSetText(textView: TextView) {
        AsyncDrawableScheduler.schedule(textView)
    }

    /**
     * Lets the caller decide how each image request is built and how its Disposable is released.
     */
    internal interface CoilStore {
        fun createRequest(drawable: AsyncDrawable): ImageRequest
        fun dispose(disposable: Disposable)
    }

    inner class CoilAsyncDrawableLoader(
        private val store: CoilStore,
        private val imageLoader: ImageLoader
    ) : AsyncDrawableLoader() {

        /**
         * Keyed by drawable. An entry exists while a tracked request is in flight, and is removed
         * on success, error or cancel.
         */
        private val disposables: MutableMap<AsyncDrawable, Disposable> = HashMap(2)

        override fun load(drawable: AsyncDrawable) {
            // Shared with the target: whichever of load or onSuccess sees false first sets it. A
            // request that succeeds synchronously inside enqueue is therefore applied by onSuccess
            // and never stored in the map.
            val loaded = AtomicBoolean(false)
            val target = AsyncDrawableTarget(drawable, loaded)
            val request = store.createRequest(drawable)
                .newBuilder()
                .target(target)
                .build()
            val disposable = imageLoader.enqueue(request)

            // race condition here: at this point the request could already have finished,
            // so the disposable is only put if that has not happened
            if (!loaded.get()) {
                // From here on the request counts as tracked, so a later onSuccess must find the
                // map entry to apply its result.
                loaded.set(true)
                disposables[drawable] = disposable
            }
        }

        /**
         * Only requests still in the map are disposed, and this goes through the store. Finished
         * or unknown drawables are ignored.
         */
        override fun cancel(drawable: AsyncDrawable) {
            val disposable = disposables.remove(drawable)
            if (disposable != null) {
                store.dispose(disposable)
            }
        }

        /**
         * No placeholder is given at load time; one is shown only if Coil passes it to onStart.
         */
        override fun placeholder(drawable: AsyncDrawable): Drawable? = null

        inner class AsyncDrawableTarget(
            private val drawable: AsyncDrawable,
            private val loaded: AtomicBoolean
        ) : Target {
            override fun onSuccess(result: Drawable) {
                // Applies the result if the request was still tracked, or if it finished before
                // load could track it. A cancelled request fails both tests, because its entry is
                // gone and the flag is already true, so it is dropped.
                if (disposables.remove(drawable) != null || !loaded.get()) {
                    loaded.set(true)
                    // A drawable no longer attached to a view is skipped, but the flag has already
                    // been set, so the result is not applied later.
                    if (drawable.isAttached()) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        // we do accept given drawable bounds and pass it to resolver as source (dest & src)
                        val bounds: Rect = drawable.imageSizeResolver
                            .resolveImageSize(drawable)
                        drawable.bounds = bounds
                        drawable.result = result
                    }
                }
            }

            override fun onStart(placeholder: Drawable?) {
                // Placeholders are applied without touching the map or the flag, so the request
                // stays tracked for onSuccess or onError.
                if (placeholder != null && drawable.isAttached()) {
                    // apply placeholder via DrawableResult
                    // if it's null just ignore and do nothing
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                    drawable.result = placeholder
                }
            }

            override fun onError(errorDrawable: Drawable?) {
                // Unlike onSuccess, this does not check the flag, so an error drawable is applied
                // only when the request is still in the map.
                if (disposables.remove(drawable) != null) {
                    if (errorDrawable != null) {
                        if (drawable.isAttached()) {
                            // apply errorDrawable via DrawableResult
                            DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                            drawable.result = errorDrawable
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * @param coilStore Used to build requests and to dispose [Disposable] on cancelling
         */
        fun create(coilStore: CoilStore, imageLoader: ImageLoader): CoilImagesPlugin {
            return CoilImagesPlugin(coilStore, imageLoader)
        }

        /**
         * Factory method to create plugin with a default [CoilStore]
         *
         * @param context This context will be used for the default [CoilStore]
         * @return plugin created by [create] with the default [CoilStore]
         */
        fun create(context: Context, imageLoader: ImageLoader): CoilImagesPlugin {
            // The default store builds a request from the drawable's destination using the given
            // context, and disposes by calling Disposable.dispose directly.
            return create(object : CoilStore {
                override fun createRequest(drawable: AsyncDrawable): ImageRequest {
                    return ImageRequest.Builder(context)
                        .data(drawable.destination)
                        .build()
                }

                override fun dispose(disposable: Disposable) {
                    disposable.dispose()
                }
            }, imageLoader)
        }
    }

}
