/*
 * Hosts one chat screen. It reads the chat id and flags from its arguments and passes them to the
 * view model, then draws what the view model's flows emit into the binding's toolbar, message
 * list, input area and child-fragment container: messages, loading states, agents, presence,
 * connection and chat events. Sending, input locking and the extra widget containers go through a
 * ChatWarden built from the view lifecycle, binding and view model, while adapter callbacks for
 * links, images, files, videos and articles open bottom menus, downloads, previews or the tools
 * bottom sheet. The view model is subscribed in onCreateView and unsubscribed in onDestroyView,
 * and the binding, sheet behavior and typing handler exist only between those calls. A
 * notification receiver is registered only while the fragment is resumed.
 */
package com.synevik.library.ui.screens.chat.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.gapps.library.api.models.video.VideoPreviewModel
import com.gapps.library.ui.bottom_menu.BottomVideoController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.HcNotificationResultReceiver
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.ChatViewType
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.HcVideoPreviewModel
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.buildAttachmentMenu
import com.synevik.library.ui.models.messages.getChatMenu
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HcPreChatFragment
import com.synevik.library.ui.screens.chat.additional_views.team_offline.HcTeamOfflineFragment
import com.synevik.library.ui.screens.chat.additional_views.welcome_form.HCWaitingMessageFormFragment
import com.synevik.library.ui.screens.chat.chat.adapters.ChatViewHolderFactory
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesAdapter
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.HcChatLock
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import com.synevik.library.ui.screens.chat.states.ChatViewEvent
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheet
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem.Action
import com.synevik.library.utils.cancel_popup.showThemed
import com.synevik.library.utils.cancel_popup.showWarning
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.dialog.ChoiceDialog
import com.synevik.library.utils.dialog.showEndChatDialog
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.FileSizeException
import com.synevik.library.utils.extensions.OpenFileException
import com.synevik.library.utils.extensions.UploadFileException
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.alpha
import com.synevik.library.utils.extensions.applyEdgeToEdgeModifiers
import com.synevik.library.utils.extensions.attachScrollToFade
import com.synevik.library.utils.extensions.attachWithKeyboardHideEvent
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.disableItemAnimator
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.findFragment
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.cancelNotification
import com.synevik.library.utils.extensions.launchOnLifecycle
import com.synevik.library.utils.extensions.dial
import com.synevik.library.utils.extensions.openPoweredByLink
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.removeFragment as removeChildFragment
import com.synevik.library.utils.extensions.removeAllFragments
import com.synevik.library.utils.extensions.sendEventPairs
import com.synevik.library.utils.extensions.sendEventWithData
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.shareContent
import com.synevik.library.utils.list.EndlessRecyclerViewScrollListener
import com.synevik.library.utils.list.SpeedyLinearLayoutManager
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.screen_helpers.showArticle
import com.synevik.library.utils.text.ThrottleTypingWatcher
import com.synevik.library.utils.text.TypingHandler
import com.synevik.library.utils.upload_download.DownloaderDelegate
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView
import com.synevik.library.utils.views.input.HcInputView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Implements the listener interfaces of the pre-chat form, downloader, message adapter, warden,
 * knowledge base, media picker and team-offline form, so each of those components calls straight
 * back into this fragment.
 */
class HcChatFragment : BaseFragment(), HcPreChatFragment.Listener, DownloaderDelegate.Listener,
    MessagesListener,
    ChatWarden.Listener, HcKbBaseFragment.Listener, MediaPickerBottomSheet.Listener,
    HcTeamOfflineFragment.Listener {

    /**
     * Resolved through Koin for this fragment, and the same instance is handed to the warden as an
     * injection parameter.
     */
    private val viewModel: HcChatViewModel by viewModel()
    /**
     * Kept as a separate Lazy so onDestroyView can ask isInitialized and unregister only a
     * downloader that was really created, instead of building one just to unregister it.
     */
    private val downloaderLazy = lazy { DownloaderDelegate(context) }
    private val downloader: DownloaderDelegate by downloaderLazy
    /**
     * Created on first use. onMessagesStateChanged calls resetState on InitialLoading, so paging
     * starts again from the first page after a reload.
     */
    private val pagingScrollListener by lazy { getEndlessRecyclerViewScrollListener() }
    /**
     * Koin's inject is lazy, so the parameters, including binding, are captured on first access.
     * That first access must come after onCreateView has set the binding; handleInitialData in
     * onViewCreated is the earliest reader.
     */
    private val chatWarden: ChatWarden by inject { parametersOf(viewLifecycleOwner, binding, viewModel, this) }
    /**
     * Built when the fragment is constructed, registered in onResume and unregistered in onPause.
     */
    private val notificationsReceiver = getNotificationResultReceiver()
    /**
     * This fragment is its callback target. onCreate initialises it with the context, and
     * initMessagesList themes it and takes its shared view pool.
     */
    private val chatViewHolderFactory by lazy { ChatViewHolderFactory(this) }
    /**
     * First read in initViews when it is attached to the input. onDestroyView cancels any pending
     * throttle work.
     */
    private val throttleTypingWatcher by lazy { createThrottleTypingWatcher() }
    /**
     * Built from binding.messagesList on first access, so it is tied to the list of the view that
     * existed at that moment.
     */
    private val messagesAdapter by lazy { createMessagesAdapter() }
    /**
     * Looks up the BottomSheetBehavior of the tools container once and caches it in _chatTools.
     * onDestroyView clears the cache so the next view resolves its own behavior.
     */
    private val chatTools: BottomSheetBehavior<View>
        get() = _chatTools ?: BottomSheetBehavior.from<View>(binding.layoutHcChatTools.bottomContent).apply { _chatTools = this }
    private val logger: HcLogger by inject()

    private var isBroadcastChat = false
    private var isTablet = false

    /**
     * The host context when it implements Listener. It is set in onAttach and cleared in onDetach,
     * so calls through it do nothing while detached.
     */
    private var listener: Listener? = null

    /**
     * Exists only from initTyping in onViewCreated until onDestroyView, which is why every use
     * goes through a safe call.
     */
    private var typingHandler: TypingHandler? = null
    private var _binding: FragmentHcChatBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so delayed callbacks that reach
     * it must check that the view still exists.
     */
    private val binding get() = _binding!!
    /**
     * Backing cache for chatTools. isToolsContainerVisible tests it for null so that a visibility
     * check never forces the lookup.
     */
    private var _chatTools: BottomSheetBehavior<View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Paired with unsubscribe in onDestroyView, so each view instance holds exactly one
        // subscription.
        viewModel.subscribe()
        _binding = FragmentHcChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Routes every view-model flow to its handler below. Each collection is tied to
     * viewLifecycleOwner rather than to the fragment itself.
     */
    override fun onBindFlow() {
        super.onBindFlow()
        viewModel.textToCopy.launchOnLifecycle(viewLifecycleOwner) { onGotTextToCopy(it) }
        viewModel.chatEvent.launchOnLifecycle(viewLifecycleOwner) { onChatEvent(it) }
        viewModel.chatsState.launchOnLifecycle(viewLifecycleOwner) { onChatsStateChanged(it) }
        viewModel.userState.launchOnLifecycle(viewLifecycleOwner) { onUserStateChanged(it) }
        viewModel.messageViewState.launchOnLifecycle(viewLifecycleOwner) { onMessagesStateChanged(it) }
        viewModel.draftMessage.launchOnLifecycle(viewLifecycleOwner) { onDraftMessageLoaded(it) }
        viewModel.chatActions.launchOnLifecycle(viewLifecycleOwner) { onChatActionStateChanged(it) }
        viewModel.agents.launchOnLifecycle(viewLifecycleOwner) { onAgentsListChanged(it) }
        viewModel.chatData.launchOnLifecycle(viewLifecycleOwner) { onChatInfoLoaded(it) }
        viewModel.messages.launchOnLifecycle(viewLifecycleOwner) { onMessagesChanged(it) }
        viewModel.connectionState.launchOnLifecycle(viewLifecycleOwner) { onConnectionStateChanged(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory is prepared before any view exists, so its view pool and context are ready
        // when initMessagesList runs.
        chatViewHolderFactory.init(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.messagesList.applyEdgeToEdgeModifiers(
            binding.messagesList.resources.getDimensionPixelSize(R.dimen.hc_messages_default_padding)
        )
        // handleInitialData must come first. It sets the chat id and closed flag in the view model
        // and may set the bot lock, and initChatWarden, initChat and isBotLockedChat all read
        // these. initChatToolsContainer then starts the sheet hidden, and initTyping needs the
        // theme colours.
        handleInitialData()
        initChatWarden()
        subscribeOnBackPressed(true)
        initChat()
        initChatToolsContainer()
        initTyping()
    }

    /**
     * Back closes the innermost open layer first: the under-keyboard container of a bot-locked
     * chat, then the tools sheet. Otherwise the chat is closed.
     */
    override fun navigateBack() {
        when {
            binding.hcUnderKeyboardAdditionalWidgetsContainer.isVisible && isBotLockedChat() -> {
                // Restores the keyboard tracking that disableInputAndShowFragmentContainer turns
                // off, before hiding the container.
                binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
                binding.hcUnderKeyboardAdditionalWidgetsContainer.hide()
            }
            isToolsContainerVisible() -> hideChatToolsContainer()
            !viewModel.sdkConfig.isCustomerHaveChats -> {
                closeChat()
            }
            else -> closeChat()
        }
    }

    /**
     * True when the tools sheet is expanded or half-expanded, when the under-keyboard container is
     * visible, or when this is a new chat for a customer without chats.
     */
    override fun canPopChildFragment(): Boolean = isToolsContainerVisible()
        || binding.hcUnderKeyboardAdditionalWidgetsContainer.isVisible
        || (viewModel.isNewChat && !viewModel.sdkConfig.isCustomerHaveChats)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements Listener is kept. Otherwise listener stays null, and
        // closeChat, openNewChat and closeWidget calls through it have no effect.
        if (context is Listener) {
            listener = context
        }
        // Paired with the SCREEN_CLOSED event sent from onDestroyView.
        context.sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHAT)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Teardown order matters. Everything that reads binding (downloader, popup, warden) runs
     * before _binding is nulled, and _chatTools is cleared last so a recreated view looks up its
     * own sheet behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHAT)
        if (downloaderLazy.isInitialized()) {
            downloader.unregister()
        }
        viewModel.unsubscribe()
        typingHandler?.clearAll()
        typingHandler = null
        // isActive lives in the companion, so every instance of this fragment shares it. onResume
        // sets it to true; onPause and onDestroyView set it to false.
        isActive = false
        throttleTypingWatcher.cancelAll()
        binding.popupView.hide()
        chatWarden.onDestroy()
        _binding = null
        _chatTools = null
    }

    override fun onResume() {
        super.onResume()
        // Registered as not exported, so broadcasts from other apps are not delivered to it. The
        // receiver can then change the result of an ordered broadcast for this app.
        ContextCompat.registerReceiver(
            requireContext(),
            notificationsReceiver,
            IntentFilter("com.synevik.sdk.ANDROID.customer"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Only a chat id that passes isValidId clears its notification and asks the view model to
        // check for a refresh.
        if (viewModel.chatId.isValidId()) {
            context?.cancelNotification(viewModel.chatId)
            viewModel.checkRefreshChat()
        }
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        // Bot-locked chats save no draft, so their unsent input text is not kept across a pause.
        if (!isBotLockedChat()) {
            viewModel.saveDraftMessage(binding.messageAreaContainer.messageText)
        }
        // Undoes the registration from onResume. The two must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        context?.unregisterReceiver(notificationsReceiver)
        isActive = false
    }

    override fun setThemeParameters() {
        // Colours are looked up by key from the theme controller; this key supplies the chat area
        // background.
        val chatBackgroundColor =
            themeController.getColor("chatArea.backgroundColor")
        binding.apply {
            fabDown.colorizeViews(themeController)
            placeholder.onThemeChanged(themeController)
            contentContainer.setBackgroundColor(chatBackgroundColor)
            // The slider header gets a linear gradient through the three given stops at angle 270.
            // onSlide later scales its height and alpha as the sheet moves.
            layoutHcChatTools.sliderHeader.background = DrawableBuilder()
                .gradient(true)
                .gradientColors(
                    Color.TRANSPARENT,
                    Color.parseColor("#1A000000"),
                    Color.parseColor("#08000000")
                )
                .linearGradient()
                .angle(270)
                .build()
        }
    }

    override fun onStart() = super.onStart()

    /**
     * Called by the downloader with the local Uri when a download was queued with isShare. The
     * MIME type is not passed on.
     */
    override fun onShareReady(uri: Uri, mimeType: String?) {
        context?.shareContent(uri = uri)
    }

    /**
     * Downloader completion callbacks map to themed popups.
     */
    override fun onComplete() = themedToast(R.string.hc_download_loading_complete)

    override fun onSaved() = themedToast(R.string.hc_download_image_saving_complete)

    /**
     * Every downloader error is reported with the sharing message, whether the download was for
     * sharing or for saving.
     */
    override fun onError() = notifySharingError()

    private fun notifySharingError() = themedToast(R.string.hc_sharing_error)

    private fun notifySavingError() = themedToast(R.string.hc_saving_error)

    /**
     * Null or blank messages are ignored, so only real validation text reaches the warning popup.
     */
    override fun onValidationError(message: String?) {
        if (!message.isNullOrBlank()) {
            binding.popupView.showWarning(message)
        }
    }

    /**
     * Reached from onUserStateChanged for SOMEONE_TYPING. The handler then rebuilds the toolbar
     * typing status through the listener set in initTyping.
     */
    override fun onUserTyping(userModel: HcUserModel?) {
        typingHandler?.onNewUser(userModel)
    }

    override fun onLongClick(authorName: String?, model: MessageModel, concreteContent: MessagePart?) {
        showMessageMenu(authorName, model, concreteContent)
    }

    override fun onImageClick(authorName: String?, image: String?, uri: SUri?, message: MessageModel) {
        showImagePreview(authorName, image, uri, message)
    }

    /**
     * A null url becomes an empty web link rather than being skipped.
     */
    fun onUrlClick(url: String?) {
        onLinkClicked(Link.Web(url.orEmpty()))
    }

    override fun onLinkClicked(
        link: Link,
        broadcastType: MessageModel.Broadcast.Type?,
        broadcastId: Int?
    ) {
        // Web links only record the broadcast click. Email links record it and also send
        // ON_ANY_OTHER_URL through trackUrlClicked, and phone links record nothing.
        when (link) {
            is Link.Web -> {
                // openUrl sends the host its ON_ANY_OTHER_URL.
                context?.openUrl(link.value)
                viewModel.setBroadcastMessageClicked(broadcastType, broadcastId)
            }
            is Link.Email -> {
                context?.sendEmail(link.value)
                trackUrlClicked(broadcastType, broadcastId, link.value)
            }
            is Link.Phone -> context?.dial(link.value)
        }
    }

    override fun onLinkLongClicked(
        link: Link,
        broadcastType: MessageModel.Broadcast.Type?,
        broadcastId: Int?
    ) {
        showLinkMenu(link, broadcastType, broadcastId)
    }

    override fun onArticleClick(article: MessageModel.Article) = openKnowledgeBaseArticlePreview(article)

    /**
     * Returns early while any bottom menu is showing, so repeated taps do not stack menus. The
     * menu offers only copy, with the card number as its summary.
     */
    override fun onCreditCardClick(cardNumber: String) {
        if (BottomMenuController.isVisible()) return
        val menu = BottomMenuController.Menu.Builder().apply {
            withMenuList(listOf(BottomMenuDataItem.createByAction(Action.COPY)))
            withSummary(cardNumber)
        }.build()
        showThemedBottomMenu(
            context,
            menu,
            themeController,
            object : BottomMenuController.Listener {
                override fun onMenuItemClick(customActionId: Int, action: BottomMenuDataItem.Action) {
                    if (action == Action.COPY) {
                        copyText(cardNumber)
                    }
                }
            }
        )
    }

    /**
     * Uses the default flags, so the user gets the confirmation dialog and the file is saved, not
     * shared.
     */
    override fun onFileClick(file: MessagePart.File) {
        downloadFile(file)
    }

    override fun onVideoClick(
        authorName: String?,
        videoModel: HcVideoPreviewModel,
        broadcastType: MessageModel.Broadcast.Type?,
        broadcastId: Int?,
        message: MessageModel
    ) {
        // The click is tracked only in broadcast chats, and the check uses the view model's flag.
        openVideoPreview(videoModel)
        if (viewModel.isBroadcastChat) {
            trackUrlClicked(broadcastType, broadcastId, videoModel.url)
        }
    }

    override fun loadVideo(url: String?, callback: (VideoPreviewModel) -> Unit) {
        viewModel.loadVideo(url, callback)
    }

    /**
     * When the article arrives, the requesting callback is served first. Then the adapter entry
     * with messageId is updated, so the stored data also holds the article.
     */
    override fun loadArticle(messageId: Int, articleId: Int, callback: (KbOutModel) -> Unit) {
        viewModel.loadArticle(articleId) { article ->
            callback(article)
            messagesAdapter.updateArticle(messageId, article, isBotLockedChat())
        }
    }

    override fun getCustomer(): HcUserModel? = viewModel.chatCustomer

    override fun getAgent(id: Int?): HcUserModel? = viewModel.getAgent(id)

    /**
     * On this screen the customer is always the current user.
     */
    override fun getCurrentUser(): HcUserModel? = getCustomer()

    override fun onContainerClick() {
        context?.hideKeyboard()
    }

    /**
     * The chat counts as bot-locked only while the warden's lock is HcChatLock.Bot. Draft saving,
     * back handling, adapter updates and the team-offline form all depend on it.
     */
    override fun isBotLockedChat(): Boolean = chatWarden.chatLock is HcChatLock.Bot

    /**
     * Deletion is posted to the Handler of the calling thread's Looper, so it runs after the
     * current callback returns. A user cancel is only logged; any other cause shows the
     * sending-error popup.
     */
    override fun removeMessageAfterSendingCanceled(message: MessageModel, canceledByUser: Boolean) {
        Handler().post {
            messagesAdapter.delete(message, isBotLockedChat())
        }
        if (canceledByUser.not()) {
            themedToast(R.string.hc_file_sending_error)
        } else {
            logger.d("HcChatFragment", "Uploading canceled")
        }
    }

    /**
     * The first press hides the tools sheet and keyboard. Only when the sheet is already hidden is
     * the host asked to close the whole widget.
     */
    override fun closeWidget() {
        if (chatTools.state != BottomSheetBehavior.STATE_HIDDEN) {
            chatTools.state = BottomSheetBehavior.STATE_HIDDEN
            context?.hideKeyboard()
        } else {
            listener?.closeWidget()
        }
    }

    /**
     * The picked media is sent at once, and focus returns to the input after the default delay, as
     * it does when the picker is dismissed.
     */
    override fun onMediaPicked(uri: SUri) {
        sendFile(uri.uri)
        showKeyboardDelayed()
    }

    override fun onDismissed() {
        showKeyboardDelayed()
    }

    /**
     * Connected clears the toolbar status. Disconnected shows the connecting text in the toolbar's
     * primary text colour at 0.7 alpha. The typing handler writes to the same slot, so a later
     * typing update replaces this text.
     */
    internal fun onConnectionStateChanged(isConnected: Boolean) {
        binding.toolbarView.setTypingStatus(if (isConnected) {
            null
        } else {
            buildSpannedString {
                color(themeController.getColor("toolbarArea.backgroundColor").getPrimaryTextColor().alpha(0.7f)) {
                    append(getString(R.string.hc_connecting))
                }
            }
        })
    }

    /**
     * The list is copied into a new mutable list before it is handed to the adapter.
     */
    internal fun onMessagesChanged(messageModels: List<MessageModel>) {
        messagesAdapter.replaceData(messageModels.toMutableList())
    }

    internal fun onGotTextToCopy(text: String) {
        copyText(text)
    }

    /**
     * Connects the three input containers to the warden's listeners, so their events reach the
     * warden rather than this fragment. Attachments follow the SDK config flag.
     */
    private fun initChatWarden() {
        if (arguments?.get(IS_BOT_LOCKED_CHAT) as? Boolean ?: false) {
            chatWarden.chatLock = HcChatLock.Bot
        }
        chatWarden.isAttachmentsEnabled = viewModel.sdkConfig.isAttachmentsEnabled
        binding.hcAdditionalWidgetsContainer.setListener(chatWarden.additionalChatContainerListener)
        binding.hcUnderKeyboardAdditionalWidgetsContainer.setListener(chatWarden.additionalUnderChatContainerListener)
        binding.messageAreaContainer.setListener(chatWarden.messageAreaListener)
    }

    private fun sendFile(uri: Uri) {
        chatWarden.sendMessage(uri = SUri(requireContext(), uri))
    }

    internal fun onDraftMessageLoaded(messageText: String?) {
        binding.messageAreaContainer.text = messageText
    }

    /**
     * Missing arguments fall back to -1 for the chat id, null for agents and false for each flag.
     * The error placeholder also uses this method as its retry action, so a retry re-applies the
     * same arguments.
     */
    private fun handleInitialData() {
        update(
            chatId = arguments?.get(CHAT_ID) as? Int ?: -1,
            agents = arguments?.get(AGENTS) as? Set<Int>,
            isClosed = arguments?.get(IS_CLOSED) as? Boolean ?: false,
            isTablet = arguments?.get(IS_TABLET) as? Boolean ?: false,
            isBroadcast = arguments?.get(IS_BROADCAST_CHAT) as? Boolean ?: false,
            isBotLockedChat = arguments?.get(IS_BOT_LOCKED_CHAT) as? Boolean ?: false
        )
    }

    /**
     * Sets the chat id before the closed flag and agents, and also cancels any notification for
     * that id. For example, new(chatId = 42) leads here to setChatId(42, false) and
     * cancelNotification(42).
     */
    private fun update(
        chatId: Int,
        agents: Set<Int>?,
        isClosed: Boolean,
        isTablet: Boolean,
        isBroadcast: Boolean,
        isBotLockedChat: Boolean
    ) = apply {
        this.isBroadcastChat = isBroadcast
        this.isTablet = isTablet
        if (isBotLockedChat) {
            chatWarden.chatLock = HcChatLock.Bot
        }
        viewModel.setChatId(chatId, isBroadcast)
        viewModel.setChatIsClosed(isClosed)
        viewModel.setCommunicatedAgents(agents)
        context?.cancelNotification(chatId)
    }

    /**
     * A closed chat goes through setChatClosed. An open chat resets the input area to its starting
     * state.
     */
    private fun initChat() {
        if (viewModel.isClosed) {
            setChatClosed(true)
        } else {
            binding.messageAreaContainer.resetState()
        }
    }

    /**
     * Sends text or a file passed in the arguments once chat info is known. Because && binds
     * tighter than ||, the first branch runs when nothing was passed or the chat is open. For
     * example, text "hi" in a closed chat shows the closed popup, while in an open chat it is sent
     * unless the warden is locked as Closed.
     */
    private fun checkMediaData() {
        val text = arguments?.getString(MEDIA_TEXT)
        val uri = arguments?.getParcelable<Uri>(MEDIA_URI)
        when {
            uri == null && text == null || !viewModel.isClosed -> {
                if (chatWarden.chatLock is HcChatLock.Closed) {
                    return
                }
                // Text wins when both text and uri are present. Each argument is removed once
                // sent, so a later onChatInfoLoaded does not send it again.
                if (text != null) {
                    binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
                    chatWarden.sendMessage(text)
                    arguments?.remove(MEDIA_TEXT)
                } else if (uri != null) {
                    chatWarden.sendMessage(uri = SUri(requireContext(), uri))
                    arguments?.remove(MEDIA_URI)
                }
            }
            else -> themedToast(R.string.hc_chat_closed)
        }
    }

    private fun initTyping() {
        // Without a context no handler is created. typingHandler then stays null and typing events
        // are dropped.
        val context = context ?: return
        typingHandler = TypingHandler(
            context = context,
            listener = object : TypingHandler.Listener {
                override fun onTypingUsersChanged(result: SpannableString?) {
                    binding.toolbarView.setTypingStatus(result)
                }
            },
            textSpanColor = themeController.getColor("toolbarArea.backgroundColor").getPrimaryTextColor()
        )
    }

    /**
     * Applies message loading states to the list and placeholder. InitialLoading clears the
     * adapter and paging and hides the list behind the progress placeholder. Continuous loading
     * changes are posted to the list so they run after the current message on its queue.
     */
    internal fun onMessagesStateChanged(state: MessageViewState) {
        when {
            state is MessageViewState.DebugMessage -> {
                messagesAdapter.addOrUpdate(listOf(state.message), false)
            }
            state is MessageViewState.InitialLoading -> {
                messagesAdapter.removeAll()
                pagingScrollListener.resetState()
                binding.placeholder.setProgress(true)
                binding.messagesList.isVisible = false
            }
            state == MessageViewState.InitialLoaded -> {
                binding.placeholder.hidePlaceholder()
                binding.messagesList.isVisible = true
            }
            state == MessageViewState.ContinuousLoading -> {
                binding.messagesList.post {
                    messagesAdapter.setIsLoading(true)
                }
            }
            state == MessageViewState.ContinuousLoaded -> {
                binding.messagesList.post {
                    messagesAdapter.setIsLoading(false)
                    binding.messagesList.invalidateItemDecorations()
                    binding.messagesList.isVisible = true
                }
            }
            state is MessageViewState.Error -> {
                // When nothing has loaded, the retry placeholder re-runs handleInitialData.
                // Otherwise only the loading indicator is removed and the messages stay visible.
                if (viewModel.isMessagesEmpty) {
                    binding.placeholder.showRetryPlaceholder(R.string.hc_error_handler_unknown, R.drawable.ic_hc_chat_placeholder_sad) {
                        handleInitialData()
                    }
                } else {
                    binding.messagesList.post {
                        messagesAdapter.setIsLoading(false)
                        binding.messagesList.invalidateItemDecorations()
                    }
                }
            }
        }
    }

    /**
     * Snaps to position 0 only when the scroll offset is within 10 px of the end of the range. For
     * example, with range 2000 and height 800, an offset of 1195 gives 1205 > 1200 and scrolls. An
     * offset of 1180 gives 1190, which does not scroll, and then the FAB counts messagesCount if
     * shouldShowFab is set.
     */
    private fun checkAndScrollToStart(messagesCount: Int, shouldShowFab: Boolean) {
        val b = binding
        when {
            b.messagesList.computeVerticalScrollOffset() + 10 >
                b.messagesList.computeVerticalScrollRange() - b.messagesList.height -> {
                b.messagesList.scrollToPosition(0)
            }
            shouldShowFab -> {
                b.fabDown.apply {
                    addNumber(messagesCount)
                    show()
                }
            }
        }
    }

    /**
     * Null data is ignored. The customer id, or -1 when there is no customer, is passed to the
     * typing handler's ignored ids. checkMediaData runs last, so argument text or files are sent
     * only after chat info has arrived.
     */
    internal fun onChatInfoLoaded(chatData: ChatData?) {
        if (chatData == null) {
            return
        }
        chatWarden.onChatInfoLoaded(chatData)
        typingHandler?.let {
            it.addIgnoredIds(viewModel.chatCustomer?.id ?: -1)
        }
        // Status 5 marks the chat as closed
        setChatClosed(chatData.status == 5)
        checkMediaData()
    }

    /**
     * A chat id of Int.MIN_VALUE is treated as the debug chat. Because of operator precedence, the
     * more button is enabled when (not new and unlocked) or debug.
     */
    private fun setChatClosed(isClosed: Boolean) {
        val isDebugChat = viewModel.chatId == Int.MIN_VALUE
        binding.toolbarView.apply {
            setMoreButtonVisible(viewModel.sdkConfig.isEndChatEnabled)
            setMoreButtonEnabled(viewModel.isNewChat.not() && chatWarden.isChatUnlocked || isDebugChat)
        }
        // Only a closed chat touches child fragments here: it hides the container and pops the top
        // back-stack entry.
        if (isClosed) {
            onWaitingMessageFormRequest(false)
        }
    }

    /**
     * Scrolls to position 0 right after handing the text to the warden.
     */
    private fun sendMessage() {
        val b = binding
        val message = b.messageAreaContainer.messageText
        chatWarden.sendMessage(message)
        b.messagesList.scrollToPosition(0)
    }

    private fun onAttachmentsClicked() {
        pickAttachment()
    }

    private fun openKnowledgeBaseArticlePreview(article: MessageModel.Article?) {
        // A null article, or one with a null id, opens nothing.
        openKnowledgeBaseArticlePreview(article?.id ?: return)
    }

    /**
     * Opens the sheet half-way only when it was hidden, so an expanded sheet keeps its size. The
     * article then goes into the sheet's fragment container.
     */
    private fun openKnowledgeBaseArticlePreview(articleId: Int) {
        if (chatTools.state == BottomSheetBehavior.STATE_HIDDEN) {
            chatTools.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            context?.hideKeyboard()
        }
        showArticle(R.id.tools_fragment_container, articleId)
    }

    /**
     * Hiding the sheet removes every fragment from childFragmentManager. In onSlide, negative
     * offsets (between hidden and collapsed) are ignored. Above that, the header shrinks and
     * fades: at offset 0 it is 4 dp and opaque, at 0.5 it is 2 dp at alpha 0.5, and at 1 it is 0
     * dp and invisible.
     */
    private fun initChatToolsContainer() {
        with(binding.layoutHcChatTools) {
            chatTools.isHideable = true
            chatTools.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        childFragmentManager.removeAllFragments()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (slideOffset < 0) return
                    val percentage = 1.0f - slideOffset
                    sliderHeader.layoutParams = sliderHeader.layoutParams.apply {
                        height = (bottomSheet.context.dp(4f) * percentage).toInt()
                    }
                    sliderHeader.alpha = percentage
                }

            })
            // The sheet starts hidden, so it appears only when an article is opened. This call is
            // also what first resolves the cached behavior.
            hideChatToolsContainer()
        }
    }

    private fun hideChatToolsContainer() {
        chatTools.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Hides the keyboard, then waits 250 ms and shows the picker only if the fragment is still
     * visible. The picker reports back through onMediaPicked or onDismissed.
     */
    private fun pickAttachment() {
        context?.hideKeyboard()
        Handler().postDelayed({
            if (this@HcChatFragment.isVisible) {
                MediaPickerBottomSheet.new(BottomMenuController.Menu.Builder().withMenuList(buildAttachmentMenu()).build())
                    .show(
                        childFragmentManager,
                        MediaPickerBottomSheet::class.java.simpleName
                    )
            }
        }, 250L)
    }

    /**
     * Wires the toolbar, branding, input area and list to this fragment and the warden. The More
     * button stays hidden until setChatClosed applies the end-chat setting.
     */
    override fun initViews() {
        binding.apply {
            toolbarView.apply {
                setTheme(themeController.theme)
                setHomeButtonListener { closeChat() }
                setCloseButtonListener { context.hideKeyboard(); closeWidget() }
                setMoreButtonListener { context.hideKeyboard(); showChatMenu() }
                setMoreButtonVisible(false)
                setHomeButtonVisible(viewModel.sdkConfig.isHomeButtonVisible())
                setTeamOnline(viewModel.sdkConfig.isOrganizationOnline)
            }
            hcBrandingView.apply {
                setTheme(themeController.theme)
                isVisible = viewModel.sdkConfig.isBrandingEnabled
                setOnClickListener {
                    // A click counts only while the branding view is fully opaque.
                    if (it.alpha == 1f) context.openPoweredByLink()
                }
            }
            messageAreaContainer.apply {
                onThemeChanged(themeController)
                setNewChatButtonVisible(true)
                setAttachmentsClickListener { this@HcChatFragment.onAttachmentsClicked() }
                setSendClickListener { sendMessage() }
                // The host is asked for a new chat with isUserHaveChats set to true.
                onNewChatClicked { this@HcChatFragment.listener?.openNewChat(true) }
                // Both watchers get every text change. One throttles typing events and send
                // enabling; the other lets the warden check for debug input.
                addTextWatcher(throttleTypingWatcher)
                addTextWatcher(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        chatWarden.handleDebug(s)
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
                setRichTextListener(object : RichEditText.Listener {
                    override fun sendImage(uri: SUri) {
                        chatWarden.sendMessage(uri = uri)
                    }

                    override fun sendLink(linkUri: String) {
                        chatWarden.sendMessage(linkUri)
                    }
                })
            }
            fabDown.setOnClickListener {
                // Resets the unread counter that checkAndScrollToStart adds to, then jumps to the
                // newest position.
                fabDown.setNumber(0)
                messagesList.scrollToPosition(0)
            }
            initMessagesList()
            hcAdditionalWidgetsContainer.onThemeChanged(themeController)
            hcUnderKeyboardAdditionalWidgetsContainer.onThemeChanged(themeController)
        }
    }

    /**
     * A customer without chats in chat-only mode closes the widget, which first hides an open
     * tools sheet. Otherwise the last chat data is removed and the host closes the chat.
     */
    private fun closeChat() {
        context?.hideKeyboard()
        binding.toolbarView.setMoreButtonVisible(false)
        if (!viewModel.sdkConfig.isCustomerHaveChats
            && viewModel.sdkConfig.chatViewType == ChatViewType.CHAT_ONLY
        ) {
            closeWidget()
        } else {
            viewModel.removeLastChatData()
            listener?.closeChat()
        }
    }

    /**
     * Items depend on the end-chat and debug flags. End chat asks for confirmation and only then
     * calls viewModel.endChat, and debug opens the warden's debug menu.
     */
    private fun showChatMenu() {
        val menuData = BottomMenuController.Menu.Builder().apply {
            withSummary(context?.getString(R.string.hc_picker_title))
            withMenuList(
                getChatMenu(
                    viewModel.sdkConfig.isEndChatEnabled,
                    viewModel.isDebugModeEnabled
                )
            )
        }.build()
        showThemedBottomMenu(
            context,
            menuData,
            themeController,
            object : BottomMenuController.Listener {
                override fun onMenuItemClick(customActionId: Int, action: BottomMenuDataItem.Action) {
                    when (action) {
                        Action.END_CHAT -> showEndChatDialog()
                        Action.DEBUG -> chatWarden.showDebugMenu(true)
                        else -> Unit
                    }
                }
            }
        )
    }

    private fun showEndChatDialog() {
        context.showEndChatDialog { viewModel.endChat() }
    }

    /**
     * reverseLayout is true, so position 0 is drawn at the bottom. The adapter must also implement
     * MarginItemDecoration.Listener, because the cast throws ClassCastException otherwise.
     */
    private fun initMessagesList() = with(binding) {
        messagesList.apply {
            layoutManager = SpeedyLinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                true
            )
            adapter = messagesAdapter
            attachWithKeyboardHideEvent(messageAreaContainer)
            attachScrollToFade(
                hcBrandingView,
                viewModel.sdkConfig.isBrandingEnabled
            )
            disableItemAnimator()
            addItemDecoration(
                MarginItemDecoration(
                    messagesAdapter as MarginItemDecoration.Listener,
                    true,
                    true
                )
            )
            addOnScrollListener(pagingScrollListener)
            setRecycledViewPool(chatViewHolderFactory.getViewPool())

            // Only inserts at position 0 react. The FAB counter is used only when the first
            // message is from an agent.
            messagesAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        checkAndScrollToStart(itemCount, messagesAdapter.data.firstOrNull()?.from == MessageModel.From.AGENT)
                    }
                }
            })

            // The width is read in a post because a view's width stays 0 until it has been laid
            // out.
            post {
                messagesAdapter.maxHolderContentWidth = messagesList.width
            }
        }
        binding.fabDown.attachWithRecyclerView(binding.messagesList)
        chatViewHolderFactory.theme(themeController)
    }

    /**
     * Files give both link and name. Images give only a url, so the name is null. Any other part
     * gives a null url and ends in an error popup.
     */
    private fun downloadFile(
        concreteContent: MessagePart?,
        isShare: Boolean = false,
        skipConfirmationDialog: Boolean = false
    ) {
        var url: String? = null
        var fileName: String? = null
        when (concreteContent) {
            is MessagePart.File -> {
                url = concreteContent.file.linkToFile
                fileName = concreteContent.file.name
            }
            is MessagePart.Image -> {
                url = concreteContent.url
            }
            else -> Unit
        }
        downloadFile(url, fileName, isShare, skipConfirmationDialog)
    }

    /**
     * A null url shows the sharing or saving error, depending on isShare. Otherwise the download
     * starts at once or after the ChoiceDialog's confirm callback, and with no context nothing
     * happens.
     */
    private fun downloadFile(url: String?, fileName: String?, isShare: Boolean, skipConfirmationDialog: Boolean) {
        if (url == null) {
            if (isShare) {
                notifySharingError()
            } else {
                notifySavingError()
            }
            return
        }
        val context = context ?: return
        if (skipConfirmationDialog) {
            downloadFile(url, fileName, isShare)
        } else {
            ChoiceDialog(
                context,
                getString(R.string.hc_download_file_title),
                fileName,
                getString(R.string.hc_download_ok),
                getString(R.string.hc_download_no),
                { downloadFile(url, fileName, isShare) }
            ).show()
        }
    }

    /**
     * The listener is set and the downloader registered before the download is queued, so
     * completion callbacks reach this fragment. onDestroyView unregisters it.
     */
    private fun downloadFile(url: String, fileName: String?, isShare: Boolean) {
        downloader.listener = this
        downloader.register()
        downloader.enqueueDownload(url, fileName, isShare)
    }

    /**
     * Does nothing while a video controller is already visible. Colours come from the theme's
     * message menu, and links opened from the controller carry no broadcast info.
     */
    private fun openVideoPreview(videoModel: HcVideoPreviewModel) {
        if (BottomVideoController.isVisible()) return
        val theme = themeController.theme
        val builder = BottomVideoController.Builder(context)
        with(builder) {
            setHostText(videoModel.videoHosting)
            setPlayLink(videoModel.linkToPlay)
            setTitle(videoModel.videoTitle)
            setVideoUrl(videoModel.url)
            setSize(videoModel.width, videoModel.height)
            setTextColor(theme.messageArea.messageMenuSummaryTextColor)
            setTitleColor(theme.messageArea.messageMenuTextColor)
            setLeftButtonTextColor(theme.messageArea.messageMenuTextColor)
            setRightButtonTextColor(theme.messageArea.messageMenuTextColor)
            setCenterButtonIconTint(theme.messageArea.messageMenuTextColor)
            setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
            setProgressView(layoutInflater.inflate(R.layout.item_hc_progress_video, null, false).apply {
                findViewById<AVLoadingIndicatorView>(R.id.hc_video_progress_indicator).apply {
                    setIndicatorColor(theme.chatArea.progressViewsColor)
                    show()
                }
            })
            setListener(object : BottomVideoController.Listener {
                override fun openLinkIn(link: String) {
                    onLinkClicked(Link.Web(link))
                }

                override fun copyLink(link: String) {
                    copyText(link)
                }
            })
        }
        builder.show()
    }

    /**
     * Open replays the original click with the same broadcast info, so tracking matches a normal
     * tap.
     */
    private fun showLinkMenu(link: Link, broadcastType: MessageModel.Broadcast.Type?, broadcastId: Int?) {
        val menu = BottomMenuController.Menu.Builder().apply {
            withSummary(link.value)
            withMenuList(listOf(
                BottomMenuDataItem.createByAction(Action.OPEN_LINK),
                BottomMenuDataItem.createByAction(Action.COPY),
            ))
        }.build()
        showThemedBottomMenu(
            context,
            menu,
            themeController,
            object : BottomMenuController.Listener {
                override fun onMenuItemClick(customActionId: Int, action: BottomMenuDataItem.Action) {
                    when (action) {
                        Action.OPEN_LINK -> this@HcChatFragment.onLinkClicked(link, broadcastType, broadcastId)
                        Action.COPY -> copyText(link.value)
                        else -> Unit
                    }
                }
            }
        )
    }

    /**
     * The builder chooses the available actions from the message part and the failed, new, closed
     * and debug flags. Copying message text goes through the view model, which emits the text on
     * textToCopy, and onGotTextToCopy then copies it.
     */
    private fun showMessageMenu(authorName: String?, message: MessageModel, concreteContent: MessagePart?) {
        if (BottomMenuController.isVisible()) return
        val menu = BottomMenuController.Menu.Builder().apply {
            setMessagePart(concreteContent)
            failed(message.isError)
            newChat(viewModel.isNewChat)
            chatClosed(viewModel.isClosed)
            debug(viewModel.isDebugModeEnabled)
        }.build()
        showThemedBottomMenu(
            context,
            menu,
            themeController,
            object : BottomMenuController.Listener {
                override fun onMenuItemClick(customActionId: Int, action: BottomMenuDataItem.Action) {
                    when (action) {
                        Action.COPY_MESSAGE_TEXT -> viewModel.generateTextToCopy(message)
                        Action.COPY_LINK,
                        Action.COPY_ARTICLE_LINK,
                        Action.COPY_IMAGE_LINK,
                        Action.COPY_FILE_LINK -> {
                            val url: String? = when (concreteContent) {
                                is MessagePart.File -> concreteContent.file.linkToFile
                                is MessagePart.Image -> concreteContent.url
                                is MessagePart.Article -> concreteContent.article.url
                                else -> null
                            }
                            copyText(url)
                        }
                        Action.COPY_VIDEO_LINK -> {
                            val url: String? = when (concreteContent) {
                                is MessagePart.Video -> concreteContent.url
                                is MessagePart.Story -> concreteContent.type.url
                                else -> null
                            }
                            copyText(url)
                        }
                        Action.SHARE -> {
                            val url: String? = when (concreteContent) {
                                is MessagePart.File -> concreteContent.file.linkToFile
                                is MessagePart.Image -> concreteContent.url
                                is MessagePart.Article -> concreteContent.article.url
                                else -> null
                            }
                            val title = if (concreteContent is MessagePart.Article) concreteContent.article.title else null
                            // Parts with a url share the link as text. Any other part falls back
                            // to downloadFile with isShare set and no dialog.
                            if (url != null) {
                                context?.shareContent(text = url)
                            } else {
                                downloadFile(concreteContent, true, true)
                            }
                        }
                        Action.OPEN_PREVIEW_IMAGE -> showImagePreview(authorName, null, null, message)
                        Action.DOWNLOAD_FILE,
                        Action.DOWNLOAD_IMAGE -> {
                            downloadFile(concreteContent, false, true)
                        }
                        Action.CANCEL_SENDING -> viewModel.cancelMessageSending(message)
                        Action.RETRY -> viewModel.retryMessageSending(message)
                        Action.DEBUG -> Log.d("ChatWarden", "$message")
                        else -> Unit
                    }
                }
            }
        )
    }

    /**
     * Customer messages show the localised "you" as the author. A given SUri is used alone;
     * otherwise the message link, the passed url and the message's local uri go to the builder.
     * Time falls back to 0 when there is no message.
     */
    private fun showImagePreview(authorName: String?, url: String?, sUri: SUri?, message: MessageModel?) {
        val context = context ?: return
        val author = if (message?.authorRole == MessageModel.From.CUSTOMER) getString(R.string.hc_you) else authorName
        val previewModel = PreviewerModel.Builder().apply {
            setAuthor(author)
            setTime(message?.time ?: 0L)
            setShowAuthor(true)
            if (sUri == null) {
                setUrl(message?.linkToFile)
                setUrl(url)
                setUri(message?.uri?.uri)
            } else {
                setSUri(sUri)
            }
        }.build()
        HCImagePreviewerActivity.start(context, previewModel)
    }

    /**
     * Presence changes reach the toolbar only for ids that pass isValidId. Plain TYPING is
     * ignored, and SOMEONE_TYPING goes to the typing handler.
     */
    internal fun onUserStateChanged(stateData: UserStateData) {
        when (stateData.state) {
            UserState.ONLINE -> if (stateData.id.isValidId()) binding.toolbarView.changeAgentOnlineStatus(true, stateData.id)
            UserState.OFFLINE -> if (stateData.id.isValidId()) binding.toolbarView.changeAgentOnlineStatus(false, stateData.id)
            UserState.TYPING -> Unit
            UserState.SOMEONE_TYPING -> onUserTyping(stateData.typingData)
        }
    }

    /**
     * Locks the input and slides in the pre-chat form under the tag that the submit handlers pass
     * to popBackStack.
     */
    private fun onPreChatFormRequest() {
        disableInputAndShowFragmentContainer()
        childFragmentManager.addFragment(
            R.id.child_fragments,
            HcPreChatFragment.default(),
            "HCPreChatFragment",
            R.anim.anim_hc_slide_in_alpha_bottom,
            R.anim.anim_hc_slide_out_alpha_bottom
        )
    }

    /**
     * Same tag as the pre-chat form but a different fragment and animations, so onDepartmentChosen
     * pops it in the same way.
     */
    private fun onDepartmentsFormRequest() {
        disableInputAndShowFragmentContainer()
        childFragmentManager.addFragment(
            R.id.child_fragments,
            HcPreChatFragment.departments(),
            "HCPreChatFragment",
            R.anim.anim_hc_none,
            R.anim.anim_hc_slide_out_bottom
        )
    }

    /**
     * Turns off keyboard tracking on the under-keyboard container. The submit handlers and
     * navigateBack switch it back on.
     */
    private fun disableInputAndShowFragmentContainer() {
        binding.apply {
            childFragments.isVisible = true
            messageAreaContainer.setInputEnabled(false)
            messageAreaContainer.setSendEnabled(false)
            context?.hideKeyboard()
            hcAdditionalWidgetsContainer.collapseContent()
            hcUnderKeyboardAdditionalWidgetsContainer.apply {
                attachedToKeyboardEvents = false
                isVisible = false
            }
        }
    }

    /**
     * Showing adds the waiting form. Hiding pops the top back-stack entry, which is this form only
     * if nothing was added after it.
     */
    private fun onWaitingMessageFormRequest(isVisible: Boolean) {
        binding.childFragments.isVisible = isVisible
        if (isVisible) {
            childFragmentManager.addFragment(
                R.id.child_fragments,
                HCWaitingMessageFormFragment(),
                "HCWelcomeFormFragment",
                R.anim.anim_hc_slide_in_alpha_bottom,
                R.anim.anim_hc_slide_out_alpha_bottom
            )
        } else {
            childFragmentManager.popBackStack()
        }
    }

    /**
     * Bot-locked chats skip this completely. The toolbar and container visibility change before
     * the rating check, so during a rating only the form is left alone. The tag lookup stops a
     * second offline form on repeated offline events.
     */
    private fun onTeamOfflineFormRequest(isOnline: Boolean) {
        if (chatWarden.chatLock is HcChatLock.Bot) {
            logger.d("ChatWarden", "Online changed: $isOnline. Can't show 'cause bot locked chat")
            return
        }
        binding.apply {
            toolbarView.setTeamOnline(isOnline)
            childFragments.isVisible = isOnline.not()
            if (hcAdditionalWidgetsContainer.currentState.isRating()) {
                return
            }
            val offlineFragment = childFragmentManager.findFragment("HcTeamOfflineFormFragment") as HcTeamOfflineFragment?
            if (isOnline.not() && offlineFragment == null) {
                childFragmentManager.addFragment(
                    R.id.child_fragments,
                    HcTeamOfflineFragment(),
                    "HcTeamOfflineFormFragment",
                    R.anim.anim_hc_slide_in_alpha_bottom,
                    R.anim.anim_hc_slide_out_alpha_bottom
                )
            } else if (isOnline && offlineFragment != null) {
                childFragmentManager.removeChildFragment(offlineFragment)
            }
        }
    }

    override fun onPreChatSubmitted(user: HCUser, departmentId: String?) {
        // The form's back stack entry is popped, so the form closes, and input is re-enabled before
        // the user is created, so the keyboard can open on a usable input.
        childFragmentManager.popBackStack("HCPreChatFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        binding.apply {
            hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
            messageAreaContainer.setInputEnabled(true)
            childFragments.isVisible = false
        }
        // departmentId arrives as a string, and a value that is not a number becomes null.
        viewModel.createUserAndSendMessage(user, departmentId?.toIntOrNull())
        binding.messageAreaContainer.focusAndShowKeyboard()
    }

    /**
     * Same teardown as onPreChatSubmitted, but it only stores the department and creates no user.
     */
    override fun onDepartmentChosen(departmentId: String?) {
        childFragmentManager.popBackStack("HCPreChatFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        binding.apply {
            hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
            messageAreaContainer.setInputEnabled(true)
            childFragments.isVisible = false
        }
        viewModel.setDepartmentId(departmentId?.toIntOrNull())
        binding.messageAreaContainer.focusAndShowKeyboard()
    }

    override fun onCloseOfflineForm(fragment: Fragment) {
        childFragmentManager.removeChildFragment(fragment)
    }

    internal fun onAgentsListChanged(agents: List<HcUserModel>) {
        binding.toolbarView.initAgentsView(agents)
    }

    /**
     * Keeps the home button and unread-chat counter in step with the chats state.
     */
    internal fun onChatsStateChanged(value: ChatsStateModel) {
        binding.toolbarView.apply {
            setHomeButtonVisible(viewModel.sdkConfig.isHomeButtonVisible())
            setNumber(value.unreadChatsCount)
        }
    }

    /**
     * A created chat always shows the home button and enables the more button, whatever the config
     * says.
     */
    private fun onNewChatCreated() {
        binding.toolbarView.apply {
            setHomeButtonVisible(true)
            setMoreButtonEnabled(true)
        }
        chatWarden.onNewChatCreated()
    }

    /**
     * Maps view-model chat events to screen actions. ChatCreated sends CHAT_CREATED with the id as
     * a string under the chat_id key. Deleted and unavailable chats close the same way as the home
     * button.
     */
    internal fun onChatEvent(event: ChatViewEvent) {
        when (event) {
            is ChatViewEvent.TeamOnline -> onTeamOfflineFormRequest(true)
            is ChatViewEvent.TeamOffline -> onTeamOfflineFormRequest(false)
            is ChatViewEvent.ChatDeleted -> closeChat()
            is ChatViewEvent.ChatUnavailable -> closeChat()
            is ChatViewEvent.ChatCreated -> {
                context.sendEventPairs(SyneVik.Event.CHAT_CREATED, CHAT_ID to event.chatId.toString())
                onNewChatCreated()
            }
            is ChatViewEvent.DepartmentsFormRequest -> onDepartmentsFormRequest()
            is ChatViewEvent.NewChat -> onNewChat()
            is ChatViewEvent.NewBroadcastChat -> onNewBroadcastChat()
            is ChatViewEvent.Error -> onNonCriticalError(event.exception)
            else -> Unit
        }
    }

    /**
     * Rating and bot-answer requests go to the warden. Pre-chat and waiting forms are handled
     * here, and errors go to onNonCriticalError.
     */
    internal fun onChatActionStateChanged(state: ChatActionsViewState) {
        when (state) {
            is ChatActionsViewState.RatingRequestVisible -> {
                chatWarden.onRatingRequested(true, state.ratingType, state.inverted)
            }
            is ChatActionsViewState.RatingRequestGone -> chatWarden.onRatingRequested(false)
            is ChatActionsViewState.PreChatFormRequest -> onPreChatFormRequest()
            is ChatActionsViewState.WaitingFormRequestVisible -> onWaitingMessageFormRequest(true)
            is ChatActionsViewState.WaitingFormRequestGone -> onWaitingMessageFormRequest(false)
            is ChatActionsViewState.ChatBotAnswerRequestVisible -> {
                chatWarden.onChatBotAnswerRequest(state.parameters, state.botAgent)
            }
            is ChatActionsViewState.ChatBotAnswerRequestGone -> Unit
            is ChatActionsViewState.Error -> onNonCriticalError(state.exception)
            else -> Unit
        }
    }

    /**
     * Only the three file errors show a popup. Any other throwable, and null, is silently ignored.
     */
    private fun onNonCriticalError(e: Throwable?) {
        when (e) {
            is OpenFileException -> themedToast(R.string.hc_error_file_cant_open)
            is UploadFileException -> themedToast(R.string.hc_file_sending_error)
            is FileSizeException -> themedToast(R.string.hc_error_file_size)
        }
    }

    /**
     * A new chat first shows or removes the offline form for the current team status, then sets
     * the warden's input state to input-only.
     */
    private fun onNewChat() {
        onTeamOfflineFormRequest(viewModel.isTeamOnline())
        chatWarden.setInputState(HcInputView.InputState.INPUT_ONLY)
    }

    private fun onNewBroadcastChat() {
        chatWarden.showInput()
    }

    private fun themedToast(@StringRes messageRes: Int) {
        binding.popupView.showThemed(getString(messageRes), themeController.theme.systemAlerts)
    }

    /**
     * Null text is ignored. The copied popup appears only from the clipboard helper's callback.
     */
    private fun copyText(text: String?) {
        if (text == null) return
        context?.copyToClipboard(text) {
            themedToast(R.string.hc_copied)
        }
    }

    /**
     * Each page request from scrolling goes straight to the view model by page number.
     */
    private fun getEndlessRecyclerViewScrollListener(): EndlessRecyclerViewScrollListener {
        return object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.loadMessagesPage(page)
            }
        }
    }

    private fun getNotificationResultReceiver(): BroadcastReceiver {
        return object : HcNotificationResultReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Intents without a parcelable "data" extra are ignored.
                val message = (intent.getParcelableExtra<HCPushDataModel>("data") ?: return)
                // Suppress the notification for the chat that is currently open
                if (viewModel.isSameChat(message.chatId)) {
                    resultCode = Activity.RESULT_CANCELED
                }
            }
        }
    }

    /**
     * Only the start of typing is sent, together with the current text; stopping sends nothing.
     * Send stays disabled while a chat is being created, even when there is text.
     */
    private fun createThrottleTypingWatcher(): ThrottleTypingWatcher {
        return ThrottleTypingWatcher(
            listener = object : ThrottleTypingWatcher.Listener {
                override fun onTypingChanged(isTyping: Boolean) {
                    val text = binding.messageAreaContainer.messageText
                    if (isTyping) {
                        viewModel.emitTyping(text)
                    }
                }

                override fun onEnableChanged(isEnable: Boolean) {
                    binding.messageAreaContainer.setSendEnabled(isEnable && viewModel.isChatCreating.not())
                }
            }
        )
    }

    /**
     * Checks the cache rather than chatTools, so it returns false before the sheet behavior was
     * ever resolved. A collapsed sheet also counts as not visible.
     */
    private fun isToolsContainerVisible() = when (_chatTools) {
        null -> false
        else -> chatTools.state == BottomSheetBehavior.STATE_EXPANDED
            || chatTools.state == BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    /**
     * The branding flag is passed so the adapter can account for the branding view.
     */
    private fun createMessagesAdapter(): MessagesAdapter {
        return MessagesAdapter(
            binding.messagesList,
            viewModel.sdkConfig.isBrandingEnabled,
            chatViewHolderFactory
        )
    }

    /**
     * Defaults to 150 ms and does nothing if the fragment is no longer visible when the delay
     * ends.
     */
    private fun showKeyboardDelayed(delay: Long = 150) {
        Handler().postDelayed({
            if (isVisible) {
                binding.messageAreaContainer.focusAndShowKeyboard()
            }
        }, delay)
    }

    /**
     * Records the broadcast click and sends ON_ANY_OTHER_URL with the url under the HC_URL key.
     */
    private fun trackUrlClicked(type: MessageModel.Broadcast.Type?, id: Int?, url: String?) {
        viewModel.setBroadcastMessageClicked(type, id)
        context.sendEventWithData(SyneVik.Event.ON_ANY_OTHER_URL, hashMapOf("HC_URL" to url))
    }

    /**
     * Implemented by the host activity to close the chat or open a new one. closeWidget is also
     * called through it.
     */
    interface Listener : BaseFragment.Listener {
        fun closeChat()
        fun openNewChat(isUserHaveChats: Boolean)
    }

    companion object {
        const val TAG = "HcChatFragment"
        const val CLOSE_CHAT = "close"
        /**
         * Shared by every instance of this fragment and starts as true.
         */
        var isActive: Boolean = true
        private const val CHAT_ID = "chat_id"
        private const val AGENTS = "agents"
        private const val IS_BROADCAST_CHAT = "is_broadcast_chat"
        private const val IS_USER_HAVE_CHATS = "is_user_have_chats"
        private const val MEDIA_TEXT = "media_text"
        private const val MEDIA_URI = "media_uri"
        private const val IS_TABLET = "is_tablet"
        private const val IS_BOT_LOCKED_CHAT = "is_bot_locked_chat"
        private const val IS_CLOSED = "is_closed"
        private const val UNREAD_CHATS_COUNT = "unread_chats_count"

        /**
         * Packs all values into the arguments bundle. A null chatId is stored as null, so
         * handleInitialData reads it as -1. Media text or uri are sent by checkMediaData once chat
         * info arrives.
         */
        fun new(
            chatId: Int? = null,
            agents: Set<Int>? = null,
            isClosed: Boolean = false,
            isTablet: Boolean = false,
            isBroadcastChat: Boolean = false,
            isUserHaveChats: Boolean = false,
            isBotLockedChat: Boolean = false,
            mediaData: Uri? = null,
            textData: String? = null,
            unreadChatsCount: Int = 0
        ): HcChatFragment = HcChatFragment().apply {
            arguments = bundleOf(
                CHAT_ID to chatId,
                AGENTS to agents,
                IS_CLOSED to isClosed,
                IS_TABLET to isTablet,
                IS_BOT_LOCKED_CHAT to isBotLockedChat,
                IS_BROADCAST_CHAT to isBroadcastChat,
                IS_USER_HAVE_CHATS to isUserHaveChats,
                MEDIA_URI to mediaData,
                MEDIA_TEXT to textData,
                UNREAD_CHATS_COUNT to unreadChatsCount
            )
        }

    }
}
