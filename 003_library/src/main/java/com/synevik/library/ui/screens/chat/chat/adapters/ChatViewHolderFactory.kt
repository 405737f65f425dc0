/*
 * Builds chat message view holders from a view-type code and fills a shared view pool with them
 * ahead of time. init creates the PrefetchRecycledViewPool once and launches a coroutine on the
 * main dispatcher. That coroutine asks the pool for a set number of holders per message type, each
 * made by createHolder. createHolder decodes the code into a MessageTypes value and inflates an
 * outer layout, plus an inner content layout for most types, both picked through RtlController. It
 * then wraps the view in a content, system or progress holder.
 */
package com.synevik.library.ui.screens.chat.chat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.chat.adapters.helpers.RtlController
import com.synevik.library.ui.screens.chat.chat.adapters.holders.ContentHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.ProgressHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.SystemHolder
import com.synevik.library.utils.recycler_view.HolderPrefetcher
import com.synevik.library.utils.recycler_view.PrefetchRecycledViewPool
import com.synevik.library.utils.theme_controller.ThemeController

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ChatViewHolderFactory(private val listener: MessagesListener) : CoroutineScope {

    /**
     * Set only through theme, and every holder reads it, so theme must be called before
     * createHolder or the prefetch runs, otherwise the lateinit access throws.
     */
    private lateinit var themeController: ThemeController
    private lateinit var inflater: LayoutInflater
    private lateinit var layoutsRtlController: RtlController
    private lateinit var viewPool: PrefetchRecycledViewPool

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    /**
     * The pool is created and prepared (cancelPrefetch: prepare and attach) only once, but every call to init starts another prefetch
     * pass.
     */
    fun init(context: Context) {
        if (!::viewPool.isInitialized) {
            viewPool = PrefetchRecycledViewPool(context, this)
            viewPool.cancelPrefetch()
        }
        prefetchItems(viewPool)
    }

    fun theme(themeController: ThemeController) {
        this.themeController = themeController
    }

    fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        checkInitialized(parent)
        val messageType = MessageTypes.fromCode(viewType)
        val content = inflateView(parent, messageType)
        // Only customer messages are treated as sent; agent and all other types pass false.
        val sent = messageType.isCustomer

        // Branches are checked in order, so a type matching a content flag gets ContentHolder even
        // if it is also system, and a type matching neither content nor system gets a
        // ProgressHolder.
        val holder: RecyclerView.ViewHolder = when {
            messageType.isText ||
                    messageType.isVideo ||
                    messageType.isImage ||
                    messageType.isFile ||
                    messageType.isKnowledgeBase ||
                    messageType.isLocation ||
                    messageType.isContent -> {
                ContentHolder(
                    content,
                    themeController,
                    sent,
                    listener
                )
            }
            messageType.isSystem -> {
                SystemHolder(content, themeController, listener)
            }
            else -> {
                ProgressHolder(content, themeController)
            }
        }

        return holder
    }

    private fun checkInitialized(parent: ViewGroup) {
        // Both helpers are built from the first parent's context and reused for every later
        // parent.
        if (!::layoutsRtlController.isInitialized) {
            layoutsRtlController = RtlController(parent.context.resources.getBoolean(R.bool.hc_ltr))
        }

        if (!::inflater.isInitialized) {
            inflater = LayoutInflater.from(parent.context)
        }
    }

    private fun inflateView(
        parent: ViewGroup,
        type: MessageTypes,
    ): View {
        val view = getParentView(parent, type)
        // A type that is both loading and system keeps only its outer layout, with no inner
        // content inflated.
        if (!(type.isLoading && type.isSystem)) {
            val mainContentLayout = layoutsRtlController.getLayoutChildByType(type)
            val placeholder = view.findViewById<FrameLayout>(R.id.content_container)
            // If the outer layout has no content_container, the view is returned without inner
            // content.
            placeholder?.let {
                // Inflated with attachToRoot false so the parent's layout params apply, then added
                // explicitly.
                val content = inflater.inflate(mainContentLayout, placeholder, false)
                placeholder.addView(content)
            }
        }

        return view
    }

    private fun getParentView(
        parent: ViewGroup,
        type: MessageTypes
    ): View {
        // Agent and customer messages pick their outer layout only by side, while every other type
        // picks one by its own type.
        return if (type.isAgent || type.isCustomer) {
            inflater.inflate(layoutsRtlController.getLayoutParent(type.isAgent), parent, false)
        } else {
            inflater.inflate(layoutsRtlController.getLayoutParentByType(type), parent, false)
        }
    }

    private fun prefetchItems(prefetcher: HolderPrefetcher) {
        launch {
            // NONE is skipped, so the pool is never asked for holders of that type.
            val messageTypes = MessageTypes.values().filter { it != MessageTypes.NONE }

            messageTypes.forEach {
                prefetcher.setViewsCount(it.code, getItemsPoolCountByMessageType(it)) { fakeParent, viewType ->
                    // Holders are created in the context of the launching coroutine
                    withContext(this@launch.coroutineContext) {
                        createHolder(fakeParent, viewType)
                    }
                }
            }
        }
    }

    /**
     * For example, TEXT_AGENT and TEXT_CUSTOMER each request 30 pooled holders, and every other
     * type requests 2.
     */
    internal fun getItemsPoolCountByMessageType(type: MessageTypes): Int {
        return when (type) {
            MessageTypes.TEXT_CUSTOMER, MessageTypes.TEXT_AGENT -> {
                30
            }
            else -> {
                2
            }
        }
    }

    /**
     * Throws if init has not run yet, since viewPool is lateinit.
     */
    fun getViewPool() = viewPool

    fun isBotLockedChat(): Boolean {
        return listener.isBotLockedChat()
    }
}
