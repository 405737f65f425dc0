/*
 * Routes the SDK's public calls to the injected view model and starts its screens. Most methods
 * forward arguments to the view model unchanged, and the getters read its current state.
 * setOptionsAndOpen, openArticleByUrl and handleDeepLink all go through openMainActivity, which
 * checks whether the user is blocked, reports to the callback and then starts the main activity.
 * openArticleById skips that check and starts the article activity directly. Push messages are
 * handed to a notification extension on the same context.
 */
package com.synevik.library.core

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.chats_list.HcChatsListFragment
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleActivity
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.extensions.showNotification
import com.synevik.library.utils.hcKoin

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Resolves its view model through the Koin container returned by hcKoin, because getKoin is
 * overridden below.
 */
internal class SyneVikRouter(private val context: Context) : KoinComponent {
    /**
     * The view model is resolved lazily on first access, so the hcKoin container must be ready
     * before any member below is used.
     */
    private val viewModel: SyneVikViewModel by inject()

    val isSdkInitialized: Boolean
        get() = viewModel.sdkState.isInitialized

    /**
     * Reads a flag on the fragment class, not on this router, so the answer covers the whole
     * process.
     */
    fun isChatsListVisible(): Boolean = HcChatsListFragment.visible

    fun isChatVisible(): Boolean = HcChatFragment.isActive

    /**
     * Overridden so that `inject()` uses the container from hcKoin rather than the default
     * global one.
     */
    override fun getKoin(): Koin = hcKoin()

    fun initialize(organization: String, appId: Int, secret: String, user: HCUser?, callback: Callback<Any?>?, options: HCOptions?) {
        viewModel.init(
            organization,
            appId,
            secret,
            user,
            callback,
            options
        )
    }

    fun resetSession() {
        viewModel.reinit()
    }

    fun updateUser(user: HCUser?, force: Boolean, removeFirebaseToken: Boolean, callback: Callback<HCUser>?) {
        // Passes the view model's result on to the caller's callback. A null callback silently
        // drops the result.
        viewModel.updateUser(user, force, removeFirebaseToken, object : Callback<HCUser>() {
            override fun onSuccess(result: HCUser) {
                callback?.onSuccess(result)
            }

            override fun onError(message: String) {
                callback?.onError(message)
            }
        })
    }

    fun getUnreadChatsCount(callback: Callback<Int>) {
        viewModel.getUnreadChatsCount(callback)
    }

    val user: HCUser?
        get() = viewModel.user

    val lastChatUrl: String?
        get() = viewModel.lastChatUrl

    fun stopSession() {
        viewModel.sendCloseBroadcast()
    }

    fun trackEvent(eventName: String, data: Map<String, Any?>, callback: Callback<Any?>?) {
        viewModel.trackEvent(eventName, data, callback)
    }

    fun logout(removeFirebaseToken: Boolean, callback: Callback<Any?>?) {
        viewModel.logout(removeFirebaseToken, callback)
    }

    val theme: HCTheme
        get() = viewModel.theme

    /**
     * Options are saved before the blocked check in openMainActivity, so they are kept even when
     * nothing opens.
     */
    fun setOptionsAndOpen(options: HCOptions?, callback: Callback<Any?>?) {
        viewModel.saveOptions(options)
        openMainActivity(bundleOf(), callback)
    }

    fun openArticleByUrl(articleUrl: String, options: HCOptions?, callback: Callback<Any?>?) {
        viewModel.saveOptions(options)
        // openMainActivity puts this key into the intent extras. handleDeepLink uses the same key.
        val args = bundleOf(
            "kb_article_url" to articleUrl
        )
        openMainActivity(args, callback)
    }

    /**
     * There is no blocked check and no callback here, unlike the openMainActivity path.
     */
    fun openArticleById(articleId: Int) {
        val intent = HcKbArticleActivity.newIntent(context, articleId)
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
        intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
        val options = ActivityOptions.makeCustomAnimation(
            context,
            R.anim.anim_hc_slide_in_bottom,
            R.anim.anim_hc_none
        )
        context.startActivity(intent, options.toBundle())
    }

    val state: SyneVik.State
        get() = viewModel.sdkState

    /**
     * The optional intents list is passed unchanged to the extension that builds the notification.
     */
    fun handlePushMessage(message: RemoteMessage, backStackIntentsList: List<Intent>?) {
        context.showNotification(message, backStackIntentsList)
    }

    fun handleDeepLink(url: String) {
        // An article link opens the knowledge base on that article, as showKbScreen does.
        openMainActivity(bundleOf("kb_article_url" to url), null)
    }

    fun sendMessage(text: String?, forceNewChat: Boolean, callback: Callback<String>?) {
        viewModel.sendMessage(text, forceNewChat, callback)
    }

    private fun openMainActivity(args: Bundle, callback: Callback<Any?>?) {
        // A blocked user gets the error "user_blocked", and no activity is started.
        if (viewModel.isUserBlocked) {
            callback?.onError("user_blocked")
            return
        }
        // Success is reported before startActivity runs. It means the launch was requested, not
        // that the screen is showing.
        callback?.onSuccess(null)

        val intent = SyneVikMainActivity.createIntent(context).apply {
            putExtras(args)
            flags =
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The new screen slides in from the bottom, and the screen behind it uses no animation.
        val options = ActivityOptions.makeCustomAnimation(
            context,
            R.anim.anim_hc_slide_in_bottom,
            R.anim.anim_hc_none
        )
        context.startActivity(intent, options.toBundle())
    }
}
