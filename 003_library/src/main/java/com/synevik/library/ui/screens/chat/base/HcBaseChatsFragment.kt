/*
 * Hosts a chats list inside a child container and passes chat actions on to a host listener. The
 * view binding is created in onCreateView and dropped in onDestroyView. setupData then asks for
 * the list, which is added under a fixed tag only when no fragment with that tag exists yet.
 * Opening a chat, closing a chat and closing the widget all go to whichever Listener the activity
 * or parent fragment provides. Closing a chat only makes sure the list is shown here.
 */
package com.synevik.library.ui.screens.chat.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentBaseChatsBinding
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.chats_list.HcChatsListFragment
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.findFragment

/**
 * Base fragment, which shows chats list.
 */
@Suppress("TooManyFunctions")
internal class HcBaseChatsFragment : BaseFragment(), HcChatsListFragment.Listener, HcChatFragment.Listener {
    /**
     * Non-null access to the binding; it is valid only between onCreateView and onDestroyView, and
     * it throws if read outside that window.
     */
    private val binding get() = baseChatsBinding!!

    private var listener: Listener? = null
    /**
     * Cleared in onDestroyView so the fragment keeps no reference to a destroyed view.
     */
    private var baseChatsBinding: FragmentBaseChatsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        baseChatsBinding = FragmentBaseChatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        // Checked after the activity, so a parent fragment that is a Listener replaces an activity
        // that is one.
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        baseChatsBinding = null
    }

    override fun onChatsListRequested() {
        ensureChatsListShown()
    }

    override fun onChatsEmpty() {
    }

    override fun onBackPressed() {
        // Sends back through the activity's dispatcher so its registered callbacks handle it, and
        // does nothing while detached.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun openChat(
        chatId: Int?,
        agents: Set<Any?>?,
        isClosed: Boolean,
        isTablet: Boolean,
        isBroadcastChat: Boolean,
        isUserHaveChats: Boolean,
        isBotLockedChat: Boolean,
        mediaData: Uri?,
        textData: String?,
        withSlideAnimation: Boolean,
        unreadChatsCount: Int
    ) {
        // Every argument, including the animation flag and unread count, is passed on to the listener
        listener?.openChat(chatId, agents, isClosed, isTablet, isBroadcastChat, isUserHaveChats, isBotLockedChat, mediaData, textData, withSlideAnimation, unreadChatsCount)
    }

    override fun onChatClosed() {
        listener?.onChatClosed()
    }

    /** A closed chat leaves this container on its chats list. */
    override fun closeChat() {
        ensureChatsListShown()
    }

    override fun openNewChat(isUserHaveChats: Boolean) {
        // Passes a null chatId; every other parameter takes the listener method's declared
        // default.
        listener?.openChat(null, isUserHaveChats = isUserHaveChats)
    }

    /** The host closes the whole widget when its chats are closed. */
    override fun closeWidget() {
        listener?.onChatClosed()
    }

    private fun ensureChatsListShown() {
        // Must use the same tag as showChatsList, or each call would add another list.
        val chatsListFragment = childFragmentManager.findFragment<HcChatsListFragment>("HCChatsListFragment")
        if (chatsListFragment == null) {
            showChatsList()
        }
    }

    private fun showChatsList() {
        // Adds the list to fragment_container under the tag checked above, with fade in and fade
        // out.
        childFragmentManager.addFragment(
            containerViewId = R.id.fragment_container,
            fragment = HcChatsListFragment.create(),
            tag = "HCChatsListFragment",
            animEnter = R.anim.anim_hc_fade_in,
            animExit = R.anim.anim_hc_fade_out
        )
    }

    /**
     * The host contract inherits the chats-list callbacks, and openChat and onChatClosed reach the
     * host through it.
     */
    internal interface Listener : HcChatsListFragment.Listener

    companion object {
        fun create(): HcBaseChatsFragment = HcBaseChatsFragment()
    }

    /** The chats list is this screen's content: it is shown once the view exists. */
    override fun setupData() {
        onChatsListRequested()
    }

    /** Loads the shown chats list again. */
    fun refreshChats() {
        // Does nothing when no list is attached under its tag.
        childFragmentManager.findFragment<HcChatsListFragment>("HCChatsListFragment")?.refresh()
    }
}
