/*
 * Shows the customer's chats in a list and hands every navigation step to a Listener, taken from
 * the host activity or parent fragment. While resumed it asks the view model for socket updates
 * and a fresh load. The chats, loading state and creation-allowed state come back through LiveData
 * into the adapter, the placeholder and the create-chat button. Tapping a row or the create button
 * calls Listener.openChat with the flags that row or the current list implies.
 */
package com.synevik.library.ui.screens.chats_list

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.FragmentHcChatsBinding
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.screens.chats_list.adapters.ChatsAdapter
import com.synevik.library.utils.extensions.sendEventWithScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The customer's chats. A chat is opened, or a new one started, through the listener.
 */
internal class HcChatsListFragment : BaseFragment() {

    /**
     * Only onBackPressed, openChat and onChatClosed must be implemented; the empty defaults make
     * the other two callbacks optional.
     */
    interface Listener {
        fun onChatsListRequested() {}

        fun onChatsEmpty() {}

        fun onBackPressed()

        /**
         * Every argument but chatId has a default, so callers name only the flags they know; a
         * null chatId is how the create button asks for a new chat.
         */
        fun openChat(
            chatId: Int?,
            agents: Set<Any?>? = null,
            isClosed: Boolean = false,
            isTablet: Boolean = false,
            isBroadcastChat: Boolean = false,
            isUserHaveChats: Boolean = false,
            isBotLockedChat: Boolean = false,
            mediaData: Uri? = null,
            textData: String? = null,
            withSlideAnimation: Boolean = false,
            unreadChatsCount: Int = 0,
        )

        fun onChatClosed()
    }

    /**
     * visible lives in the companion object, so it is shared by every instance and reflects
     * whichever list was resumed or paused last.
     */
    companion object {
        /** True while a chats list is on screen (between onResume and onPause). */
        var visible: Boolean = false

        fun create(): HcChatsListFragment = HcChatsListFragment()
    }

    private val viewModel: HcChatsListViewModel by viewModel()
    private var listener: Listener? = null

    /**
     * The backing field is non-null only between onCreateView and onDestroyView; reading binding
     * outside that window throws.
     */
    private var _binding: FragmentHcChatsBinding? = null
    private val binding: FragmentHcChatsBinding
        get() = _binding!!

    /**
     * Lazy on the fragment, so the adapter and its items survive view recreation; it asks chatName
     * for each row's title and calls openChat on a tap.
     */
    private val chatsAdapter by lazy { ChatsAdapter(::chatName, ::openChat) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When both the context and the parent fragment implement Listener, the parent fragment
        // wins because it is assigned second.
        if (context is Listener) listener = context
        if (parentFragment is Listener) listener = parentFragment as Listener
        context.sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)
    }

    override fun onDetach() {
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHATS_LIST)
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHcChatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        visible = true
        // Socket events also call loadChats, which cancels any load still running, so this load
        // and an update never both finish.
        viewModel.subscribeOnUpdates()
        viewModel.loadChats()
    }

    override fun onPause() {
        super.onPause()
        visible = false
        viewModel.unsubscribeFromUpdates()
    }

    override fun initViews() {
        binding.toolbarView.setTitleNoAnim(R.string.hc_type_chat)
        binding.toolbarView.onHomeClick = { listener?.onBackPressed() }
        binding.chatsList.layoutManager = LinearLayoutManager(requireContext())
        binding.chatsList.adapter = chatsAdapter
        // isUserHaveChats counts the rows currently in the adapter, so it is false until a load
        // has delivered at least one chat.
        binding.createChatButtonContainer.setOnClickListener {
            listener?.openChat(
                chatId = null,
                isUserHaveChats = chatsAdapter.itemCount > 0,
                withSlideAnimation = true,
            )
        }
    }

    override fun setThemeParameters() {
        binding.rootContainer.setBackgroundColor(themeController.theme.chatArea.backgroundColor)
        binding.placeholder.onThemeChanged(themeController)
        binding.toolbarView.onThemeChanged(themeController)
    }

    override fun onBindFlow() {
        viewModel.chats.observe(viewLifecycleOwner, ::onChatsLoaded)
        viewModel.loadingState.observe(viewLifecycleOwner, ::onLoadingStateChanged)
        viewModel.chatCreationAllowedState.observe(viewLifecycleOwner) {
            // Past the chats-creation threshold the list offers no new chat and shows the limit.
            binding.createChatButtonContainer.isVisible = it !is ChatCreationAllowedState.NotAllowed
            binding.conversationLimitView.isVisible = it is ChatCreationAllowedState.NotAllowed
        }
    }

    /** Loads the chats again. */
    fun refresh() {
        viewModel.loadChats()
    }

    private fun onChatsLoaded(chats: List<ChatData>) {
        chatsAdapter.setItems(chats)
        // An empty result is reported to the listener on every load, not only the first.
        if (chats.isEmpty()) listener?.onChatsEmpty()
    }

    /** The progress shows only while the list is still empty; a failed load offers a retry. */
    private fun onLoadingStateChanged(state: LoadingState) {
        // Loading over an already filled list shows nothing, so a reload triggered by a socket
        // event does not cover the rows.
        when (state) {
            is LoadingState.Loading -> if (chatsAdapter.itemCount == 0) binding.placeholder.showLoading()
            is LoadingState.Loaded<*> -> binding.placeholder.hidePlaceholder()
            is LoadingState.Error -> binding.placeholder.showRetryPlaceholder(R.string.hc_error_handler_unknown) {
                viewModel.loadChats()
            }
        }
    }

    /** The agent who answers the chat, else the word for a chat. */
    private fun chatName(chat: ChatData): String =
        viewModel.getAgent(chat.agent)?.name ?: getString(R.string.hc_type_chat)

    /**
     * A row always passes isUserHaveChats as true, since the tapped chat itself exists; isClosed
     * and the bot lock come from the row's data.
     */
    private fun openChat(chat: ChatData) {
        listener?.openChat(
            chatId = chat.id,
            agents = chat.communicatedAgents,
            isClosed = chat.isClosed,
            isBroadcastChat = chat.isBroadcastChat,
            isUserHaveChats = true,
            isBotLockedChat = chat.isLockedByBot,
            withSlideAnimation = true,
        )
    }
}
