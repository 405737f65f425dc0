/*
 * Runs the chat screen. The fragment builds the message list, input field, attachment, branding
 * and toolbar views, and hands user actions to a presenter. The presenter calls back through the
 * View contract to add, remove or page messages, show errors and update agent and typing status.
 * While the fragment is resumed, local broadcasts with the "hc_BROADCAST" action are dispatched on
 * their "type" extra into the same handlers. Options are read in onCreate before the presenter is
 * created. The list is laid out reversed, so position 0 is the newest message and scrolling to 0
 * jumps to the latest.
 */
package com.synevik.library.screens.support_screen

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.video.VideoPreviewModel
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.options.design.HCThemeController
import com.synevik.library.screens.filepicker.FilePickerBuilder
import com.synevik.library.screens.preview.PreviewerModel
import com.synevik.library.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.screens.support_screen.adapters.HCMessagesAdapter
import com.synevik.library.screens.support_screen.adapters.holders.AdapterListener
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.screens.support_screen.core.SyneVikScreenContract
import com.synevik.library.screens.support_screen.core.SyneVikScreenPresenter
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.gapps.library.ui.bottom_menu.BottomVideoController
import com.synevik.library.screens.support_screen.adapters.holders.getFilePickerMenu
import com.synevik.library.screens.support_screen.adapters.holders.getMessageMenu
import com.synevik.library.utils.dialog.DialogModel
import com.synevik.library.utils.dialog.showDoubleButtonDialog
import com.synevik.library.utils.dialog.showLogoutErrorDialog
import com.synevik.library.utils.download.DownloadService
import com.synevik.library.utils.extensions.attachScrollToFade
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.views.BrandingView
import com.synevik.library.utils.views.toolbar.chat.HCToolbarView
import com.synevik.library.utils.views.waiting_view.WelcomeView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import android.widget.TextView
import com.synevik.library.utils.extensions.attachWithKeyboardHideEvent
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.gone
import com.synevik.library.utils.extensions.isVisible
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.shareContent
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.extensions.visibleOrGone
import com.synevik.library.utils.list.EndlessRecyclerViewScrollListener
import com.synevik.library.utils.NetworkConnectivity
import io.reactivex.Flowable
import com.synevik.library.utils.push.HCNotificationCenter
import com.synevik.library.utils.text.TypingHandler
import com.synevik.library.utils.text.TypingWatcher
import com.synevik.library.utils.views.pre_chat_form.PreChatView


/**
 * Acts as the View side of the screen contract. The presenter gets this instance in onCreate and
 * is destroyed in onDestroyView. Every method that casts messages.adapter to HCMessagesAdapter
 * relies on initMessagesList having run in onViewCreated.
 */
@Suppress("PrivatePropertyName")
internal class SyneVikChatFragment : Fragment(), SyneVikScreenContract.View {

    internal val presenter = SyneVikScreenPresenter()

    /**
     * Assigned at the start of onViewCreated, before the input watcher is attached, because
     * sendEnable reads its send button.
     */
    private lateinit var hcThemeController: HCThemeController

    /**
     * Uses the options' legacy theme, or a default built theme when that is null. It is evaluated
     * on first access, which is initMessagesList or openImagePreviewScreen, and is kept for the
     * fragment's lifetime.
     */
    val design: HCTheme by lazy { (Repository.getOptions().themeLegacy ?: HCTheme.Builder().build()) }
    /**
     * Set in onCreate. pickFile reads its file extension groups.
     */
    private lateinit var options: HCOptions

    /**
     * The non-null assertion throws when the fragment has no context, so this may only be read
     * while it is attached.
     */
    override val viewContext: Context
        get() = context!!

    /**
     * Counts messages from others that arrived while fab_down was visible. It is shown in
     * fab_batch and reset to 0 whenever the list is scrolled back near the newest item.
     */
    private var newMessagesCount = 0
    /**
     * Created by initTyping, and created again on onUserUpdated. Cleared and dropped in
     * onDestroyView. Typing broadcasts are ignored while it is null.
     */
    private var mTypingHandler: TypingHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        options = Repository.getOptions()
        // The presenter receives the options read on the line above, so that read must come first.
        presenter.create(this@SyneVikChatFragment, options)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_hc_chat, container, false)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The theme controller must exist before its send button gets the click listener, and
        // before initMessageInputField toggles that button.
        hcThemeController = HCThemeController(view)
        hcThemeController.sendButton.setOnClickListener { onSendClick() }
        requireView().toolbar_view.setHomeButtonListener { activity?.onBackPressed() }
        requireView().fab_down.setOnClickListener { onFabDownClick() }
        // initMessagesList installs the HCMessagesAdapter that later calls cast messages.adapter
        // to.
        initPreChat()
        initMessagesList()
        initMessageInputField()
        requireView().attachmentButton.run {
            // The attachment button is hidden entirely when the presenter reports attachments
            // disabled. A tap first goes through the one-time permissions dialog.
            visibleOrGone(presenter.isAttachmentsEnabled())
            setOnClickListener { showPermissionsFilesDialog() }
        }
        initBottomPopupMenu()
        // The toolbar starts with the presenter's current agent list. onGotAgentsList and
        // onGotAgentMessage replace it later.
        initAgentsView(presenter.getAgentsAvatarsList())
        initTyping()

        requireView().brandingView.run {
            visibleOrGone(presenter.isBrandingEnabled())
            setOnClickListener {
                // Clickable only while the branding is fully shown
                if (it.alpha == 1F) {
                    // The fixed link is opened with MessageTypes.NONE because no chat message is
                    // involved.
                    presenter.openUrl(
                        "https://vendor.example/?utm_chatState=state-chat&utm_source=chat&utm_medium=Android_SDK&utm_term=app_link&utm_campaign=powered_by_link_in_chat",
                        MessageTypes.NONE
                    )
                }
            }
        }

        // When no user is logged in, the presenter is not initialised here. The pre-chat form can
        // later produce a user through saveUserAfterPreChat.
        if (presenter.isUserLogged()) {
            presenter.init()
        }
    }

    override fun onPause() {
        super.onPause()
        // The adapter's current items go to the presenter before the screen leaves the foreground.
        val data = (requireView().messages.adapter as HCMessagesAdapter).items
        presenter.cacheMessages(data)
        // The receiver is unregistered while paused, so broadcasts sent then are not handled here.
        // onResume reloads from the first message id instead.
        LocalBroadcastManager.getInstance(viewContext).unregisterReceiver(broadcastReceiver)
        isActive = false
        context.sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHAT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored. Request code 233 reads the "SELECTED_PHOTOS" list
        // and 234 reads "SELECTED_DOCS". Any other code passes null to uploadFile, and null
        // entries are filtered out of a present list.
        if (resultCode != RESULT_OK) return
        val filePath = when (requestCode) {
            233 -> data?.getStringArrayListExtra("SELECTED_PHOTOS")
            234 -> data?.getStringArrayListExtra("SELECTED_DOCS")
            else -> null
        }
        presenter.uploadFile(filePath?.filterNotNull())
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. Both request codes lead to openFilePicker, which
        // checks all three permissions again before showing the menu.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                PERMISSIONS_CODE -> openFilePicker()
                PERMISSIONS_CODE_PICKER -> openFilePicker()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is torn down together with the view, since its callbacks use requireView.
        presenter.destroy()
        mTypingHandler?.clearAll()
        mTypingHandler = null
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(viewContext)
            .registerReceiver(broadcastReceiver, IntentFilter("hc_BROADCAST"))
        // With a non-empty list, messages are requested relative to the adapter's firsMessageId.
        // This picks up what changed while paused. An empty list skips this request.
        val itemCount = (requireView().messages.adapter as HCMessagesAdapter).itemCount
        if (itemCount > 0) {
            val id = (requireView().messages.adapter as HCMessagesAdapter).firsMessageId
            presenter.loadMessages(firstMessageId = id)
        }
        // Pending notifications are hidden once the chat is visible. isActive then marks the
        // screen as open.
        HCNotificationCenter.hideNotifications(viewContext)
        isActive = true
        context.sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHAT)
    }

    override fun onUserUpdated() {
        // The typing handler is rebuilt so that its ignored ids come from the repository's updated
        // user and chat ids.
        initTyping()
        requireView().pre_chat_form.hide()
    }

    /**
     * Read by the presenter. It comes straight from the adapter's firsMessageId.
     */
    override val firstItemId: Int?
        get() = (requireView().messages.adapter as HCMessagesAdapter).firsMessageId

    /**
     * Shows the pre-chat form for this message type. onGotPreChatData hands the same type back to
     * the presenter.
     */
    override fun onUserNameRequest(messageType: Int) =
        requireView().pre_chat_form.show(messageType)

    // A failed request is tried again once the connection check passes; without a connection the
    // check fails and the request stays failed.
    override fun onConnectionListener(): Flowable<*> = NetworkConnectivity.getStateFlowable(viewContext)

    override fun onShowMessageGreetings() = requireView().synevikChatWelcomeMessage.show()

    override fun hideProgress() = showProgress(false)

    // The sent message comes back from the server in place of its local copy, as a new message
    // does.
    override fun onMessageSentStatusChanged(status: Pair<Long, DataItem?>) {
        // status.first is written onto the returned item as its send time before it goes through
        // onNewMessageReceive. A null item leaves the list unchanged.
        status.second?.let {
            it.attributes.sendTimeMillis = status.first
            onNewMessageReceive(it)
        }
    }


    override fun onError(error: String?, isUserInvalid: Boolean) {
        // Posting to the main looper runs the toast or dialog on the UI thread whatever thread
        // calls onError. For an invalid user, confirming the dialog logs the user out and closes
        // the activity.
        Handler(Looper.getMainLooper()).post {
            if (!isUserInvalid) {
                context?.showToast(error)
            } else {
                context?.showLogoutErrorDialog(DialogModel.logout()) {
                    presenter.logoutUser()
                    activity?.finish()
                }
            }
        }
    }

    override fun onFirstMessageSent() {
        // The welcome message appears only when the adapter reports shouldSignalAboutAgent.
        if ((requireView().messages.adapter as HCMessagesAdapter).shouldSignalAboutAgent)
            requireView().synevikChatWelcomeMessage.show()
    }

    override fun onMessagesLoaded(messages: List<DataItem>, isForBack: Boolean) {
        val adapter = requireView().messages.adapter as HCMessagesAdapter
        // An empty page changes nothing and returns before the toolbar progress is touched.
        if (messages.isEmpty()) return
        adapter.addAll(messages, isForBack)
        // After a page loaded with isForBack, the toolbar status returns to its last value and the
        // list jumps to position 0, the newest item.
        if (isForBack) {
            showProgressToolbarMessage(false)
            requireView().messages.scrollToPosition(0)
        }
    }

    override fun onGotAgentsList(agentsAvatarsList: List<AgentAvatar>?) {
        initAgentsView(agentsAvatarsList)
    }

    override fun onNewMessageReceive(msg: DataItem) {
        requireView().run {
            val adapter = messages.adapter as HCMessagesAdapter
            // A "remove" action deletes the message. Every other action goes through onNewMessage,
            // which reports whether the item was added to the list.
            if (msg.action == "remove")
                adapter.removeMessage(msg)
            else {
                val isAdded = adapter.onNewMessage(msg)
                val messageModel = msg.attributes
                val avatar = messageModel.avatarFixed
                // Example: the user has scrolled away, so fab_down is visible. An incoming agent
                // message moves newMessagesCount from 2 to 3 and the badge shows "3". Without the
                // fab, the list jumps to the newest message instead.
                if (isAdded && msg.attributes.isMine.not()) {
                    if (fab_down.isVisible()) {
                        newMessagesCount++
                        fab_batch.text = newMessagesCount.toString()
                    } else {
                        messages.scrollToPosition(0)
                    }
                    // The author is offered to the toolbar as an agent, with its online state
                    // taken from the presenter.
                    toolbar_view.tryToAddAgent(AgentAvatar(
                        id = messageModel.agentId,
                        name = messageModel.authorName,
                        avatar = avatar
                    ).apply { isOnline = presenter.isAgentOnline(messageModel.agentId) }.toUserModel())
                    synevikChatWelcomeMessage.hide()
                } else if (messageModel.isMine) {
                    messages.scrollToPosition(0)
                }
            }
        }
    }

    override fun showProgress(show: Boolean) = showProgressToolbarMessage(show)

    override fun showProgressFooter(show: Boolean) {
        val adapter = requireView().messages.adapter as HCMessagesAdapter
        // Adding or removing the loading footer is posted to the main thread.
        Handler(Looper.getMainLooper()).post {
            if (show) adapter.addLoadingFooter { } else adapter.removeLoadingFooter()
        }
    }

    override fun showProgressToolbarMessage(show: Boolean) {
        requireView().toolbar_view?.apply {
            // Hiding progress restores the toolbar's previous status rather than clearing it.
            if (show) setStatusUpdating() else returnToLastStatus()
        }
    }

    private fun initPreChat() {
        requireView().pre_chat_form.run {
            initForm(presenter.getPreChatFormData())
            setupListener(object : PreChatView.Listener {

                // The user from the form is saved together with the message type that
                // onUserNameRequest opened the form for.
                override fun onGotPreChatData(messageType: Int, user: HCUser) {
                    presenter.saveUserAfterPreChat(user, messageType)
                }
            })
        }
    }

    private fun initAgentsView(agentsAvatarsList: List<AgentAvatar>?) {
        requireView().toolbar_view.initAgentsView(agentsAvatarsList?.map { it.toUserModel() })
    }

    private var bottomMenuBehaviour: BottomSheetBehavior<View>? = null

    @SuppressLint("RestrictedApi")
    private fun initBottomPopupMenu() {
        // The cast requires bottom_sheet_menu to be a FrameLayout in the chat layout.
        bottomMenuBehaviour =
            BottomSheetBehavior.from(requireView().bottom_sheet_menu as FrameLayout)
    }

    private fun shareFile(message: DataItem) {
        val fileModel = message.attributes.messageFile
        // The URL comes from the attached file, or from the message text when there is no file.
        // The name falls back to the text after the last slash; for example, "files/report.pdf"
        // gives "report.pdf".
        val fileUrl: String? = fileModel?.fileUrl ?: message.attributes.textString
        val fileName = fileModel?.originalFilename ?: fileUrl?.substringAfterLast("/")
        if (fileName != null)
            // This differs from downloadFile only in passing true and showing no toast.
            DownloadService.start(context, fileUrl, fileName, true)

    }
    
    private fun downloadFile(message: DataItem) {
        val fileModel = message.attributes.messageFile
        val fileUrl: String? = fileModel?.fileUrl ?: message.attributes.textString
        val fileName = fileModel?.originalFilename ?: fileUrl?.substringAfterLast("/")
        // Nothing starts when no file name can be derived, which happens when both the file and
        // the text are null.
        if (fileName != null) {
            DownloadService.start(context, fileUrl, fileName, false)
            context?.showToast(messageRes = R.string.hc_downloading)
        }
    }

    private fun initTyping() {
        // Typing status is grouped with a 2000 ms delay. The current user and chat ids are
        // ignored, so their own typing never shows. Results replace the toolbar status.
        mTypingHandler = TypingHandler(
            context = viewContext,
            delayMillis = 2000L,
            listener = object : TypingHandler.Listener {

                override fun onTypingUsersChanged(result: SpannableString?) {
                    requireView().toolbar_view?.apply {
                        setStatus(result)
                    }
                }
            }
        ).apply { addIgnoredIds(Repository.getUserId(), Repository.getChatId()) }
    }

    /**
     * it is the tapped text, when there is one. It takes priority over the file name and the
     * message text as the summary, and over getTextToCopy when copying.
     */
    fun showBottomPopupMenu(message: DataItem, it: String?) {
        // While a menu is already showing, another long press opens nothing.
        if (BottomMenuController.isVisible()) return
        val menu = BottomMenuController.Menu.Builder().apply {
            // The menu's items depend on the message's viewMessageType. Actions that this listener
            // does not handle do nothing.
            withMenuList(getMessageMenu(message.attributes.viewMessageType))
            withSummary(it ?: message.attributes.messageFile?.originalFilename ?: message.attributes.textString)
        }.build()
        BottomMenuController.Builder(context)
            .setListener(object : BottomMenuController.Listener {
                override fun onItemClick(item: BottomMenuDataItem) {
                    when (item.action) {
                        BottomMenuDataItem.Action.COPY -> copyMessageText(it ?: message.getTextToCopy())
                        BottomMenuDataItem.Action.OPEN_LINK -> presenter.openUrl(
                            message.getTextToCopy(),
                            message.attributes.viewMessageType
                        )
                        BottomMenuDataItem.Action.OPEN_PREVIEW_IMAGE -> openImagePreviewScreen(null, message)
                        BottomMenuDataItem.Action.DOWNLOAD_FILE -> downloadFile(message)
                        BottomMenuDataItem.Action.SHARE -> shareFile(message)
                        else -> {
                        }
                    }
                }
            })
            .setMenu(menu)
            .build()
            .show()
    }

    private fun openFilePicker() {
        // With read, write and camera all granted, a chooser between files and images opens.
        // Otherwise permissions are requested with PERMISSIONS_CODE_PICKER, whose grant leads back
        // here.
        if (permissionsGranted())
            BottomMenuController.Builder(context)
                .setListener(object : BottomMenuController.Listener {
                    override fun onItemClick(item: BottomMenuDataItem) {
                        when (item.action) {
                            BottomMenuDataItem.Action.OPEN_FILE_PICKER -> pickFile()
                            BottomMenuDataItem.Action.OPEN_IMAGE_PICKER -> pickPhoto()
                            else -> {
                            }
                        }
                    }
                })
                .setMenu(BottomMenuController.Menu.Builder().withMenuList(getFilePickerMenu()).build())
                .build()
                .show()

        else requestSdkPermissions(PERMISSIONS_CODE_PICKER)

    }

    /**
     * Photo picking is limited to one item and returns through onActivityResult.
     */
    private fun pickPhoto() = FilePickerBuilder.getInstance()
        .setMaxCount(1)
        .setActivityTheme(R.style.LibAppTheme)
        .pickPhoto(this@SyneVikChatFragment)

    private fun pickFile() = FilePickerBuilder.getInstance()
        .setMaxCount(1)
        .setActivityTheme(R.style.LibAppTheme)
        .apply {
            // Each configured group is added under its title, with its extensions lowercased. For
            // example, "Docs" with ["PDF", "Txt"] becomes ["pdf", "txt"]. A null or empty list
            // falls back to the picker's default document support.
            if (options.fileExtensions?.isNotEmpty() == true) {
                options.fileExtensions?.forEach {
                    it.extensions.map { ext ->
                        ext.lowercase()
                    }.also { ext ->
                        addFileSupport(it.title, ext.toTypedArray())
                    }
                }
            } else {
                enableDocSupport(true)
            }
        }
        .pickFile(this@SyneVikChatFragment)

    private fun showPermissionsFilesDialog() {
        // The explanation dialog appears only once. Both buttons record it as shown, and from then
        // on taps go straight to openFilePicker.
        if (presenter.isPermissionsDialogShown()) return openFilePicker()
        viewContext.showDoubleButtonDialog(DialogModel.permissions(),
            ok = {
                requestSdkPermissions(PERMISSIONS_CODE)
                presenter.savePermissionsDialogShown(true)
            }, cancel = {
                presenter.savePermissionsDialogShown(true)
            })
    }

    /**
     * True only when all three permissions are granted.
     */
    private fun permissionsGranted() = ContextCompat.checkSelfPermission(
        viewContext,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                viewContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(
                viewContext,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

    /**
     * The request code decides which onRequestPermissionsResult branch runs. Both codes end in
     * openFilePicker.
     */
    private fun requestSdkPermissions(code: Int) = requestPermissions(
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ), code
    )

    private fun onSendClick() {
        // The text is sent before the field is cleared, because clearing first would send an empty
        // string.
        presenter.sendMessage(requireView().edtMsg.text.toString())
        requireView().edtMsg.text?.clear()
    }

    private fun initMessageInputField() {
        // TypingWatcher uses DELAY and RESEND_DELAY for typing events. Only the active state is
        // emitted to the repository; inactivity sends nothing. sendEnable toggles the themed send
        // button.
        requireView().edtMsg.addTextChangedListener(
            TypingWatcher(
                DELAY, RESEND_DELAY,
                object : TypingWatcher.Listener {

                    override fun onTypingChanged(active: Boolean) {
                        if (active) Repository.emitTyping(true)
                    }

                    override fun sendEnable(enable: Boolean) {
                        hcThemeController.sendButton.isEnabled = enable
                    }
                })
        )
    }

    private fun initMessagesList() {
        with(requireView()) {
            // Reversed layout: position 0 holds the newest message
            val layoutManager = LinearLayoutManager(messages.context, RecyclerView.VERTICAL, true)
            messages.layoutManager = layoutManager
            messages.adapter = HCMessagesAdapter(
                context = viewContext,
                listener = hcOnItemInteract,
                chatAreaTheme = design.chatArea,
                isBrandingEnabled = presenter.isBrandingEnabled()
            )
            (messages.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Reaching the end of the reversed list requests an older page, starting from the
            // adapter's lastMessageId.
            messages.addOnScrollListener(object : EndlessRecyclerViewScrollListener() {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) =
                    presenter.loadMessages((messages.adapter as HCMessagesAdapter).lastMessageId)
            })
            messages.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // Example: the first visible position is 12, which is past 10, so the fab
                    // shows, with its badge when the count is above 0. At position 5 the fab
                    // hides, the count resets and the latest messages from others are marked read.
                    if ((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 10) {
                        fab_down.visible()
                        fab_batch.visibleOrGone(newMessagesCount > 0)
                    } else {
                        fab_down.gone()
                        newMessagesCount = 0
                        presenter.readMessages((messages.adapter as HCMessagesAdapter).getLastNotMyMessagesIds())
                    }
                }
            })
            messages.attachWithKeyboardHideEvent()

            // The branding view fades with scrolling only when branding is enabled.
            messages.attachScrollToFade(brandingView, presenter.isBrandingEnabled())
        }
    }

    /**
     * Bridges adapter events to the fragment and presenter. Events mapped to Unit are deliberately
     * ignored here.
     */
    private val hcOnItemInteract = object : AdapterListener {

        override fun isAgentOnline(agentId: Int) = presenter.isAgentOnline(agentId)

        override fun isProgressVisible(sendTimeInMillis: Long) =
            presenter.isProgressVisible(sendTimeInMillis)

        override fun onImageCancel(cid: String) = Unit

        override fun onUploadComplete() = Unit

        override fun onLongClick(model: DataItem, it: String?) = showBottomPopupMenu(model, it)

        override fun onImageClick(image: String?, message: DataItem) =
            openImagePreviewScreen(image, message)

        override fun onConnectionError() = Unit

        override fun onClick(model: DataItem) = Unit

        override fun onDataUpdated(index: Int) = Unit

        override fun onUrlClick(url: String?, viewMessageType: MessageTypes) {
            // Link taps are ignored while a bottom menu is open.
            if (BottomMenuController.isVisible()) return
            presenter.openUrl(url, viewMessageType)
        }

        override fun onVideoClick(videoModel: VideoPreviewModel, viewMessageType: MessageTypes) {
            // Only one video sheet is shown at a time. Its links open with the same message type
            // as the tapped message.
            if (BottomVideoController.isVisible()) return
            BottomVideoController.Builder(context)
                .setTitle(videoModel.title)
                .setVideoUrl(videoModel.url)
                .setListener(object : BottomVideoController.Listener {
                    override fun openLinkIn(link: String) {
                        presenter.openUrl(link, viewMessageType)
                    }

                    override fun copyLink(link: String) {
                        context?.copyToClipboard(link) {
                            viewContext.showToast(getString(R.string.hc_copied))
                        }
                    }
                })
                .show()
        }

        override fun cancelUpload(sendTimeInMillis: Long) =
            Unit

        override fun onGotAgentMessage(avatar: AgentAvatar) {
            requireView().run {
                // An agent's message hides the welcome view and replaces the toolbar agents with
                // that single agent.
                synevikChatWelcomeMessage.hide()
                toolbar_view.initAgentsView(listOf(avatar.toUserModel()))
            }
        }
    }

    private fun openImagePreviewScreen(image: String?, message: DataItem) {
        // Several candidate URLs are passed in this order: the tapped image, the preview link, the
        // file URL and the message text. Author visibility follows the theme's customer avatar
        // setting and counts as off when unset.
        val model = PreviewerModel.Builder()
            .withAuthor(message.attributes.authorName)
            .withTime(message.attributes.timeMillis)
            .withAuthorVisibility(design.chatArea.avatarTheme?.isCustomerAvatarVisible == true)
            .withSupposedUrl(image)
            .withSupposedUrl(message.attributes.previewLink)
            .withSupposedUrl(message.attributes.messageFile?.fileUrl)
            .withSupposedUrl(message.attributes.textString)
            .build()
        HCImagePreviewerActivity.open(viewContext, model)
    }

    private fun copyMessageText(textToCopy: String?) {
        // A null text copies nothing. On success a "copied" toast is shown.
        textToCopy?.let {
            context?.copyToClipboard(it) {
                viewContext.showToast(getString(R.string.hc_copied))
            }
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Dispatches on the "type" extra. Unknown types are ignored.
            when (intent.getStringExtra("type")) {
                "message" -> {
                    // A "message" broadcast must carry a DataItem under "data", or the assertion
                    // throws.
                    intent.getParcelableExtra<DataItem>("data")!!.also {
                        onNewMessageReceive(it)
                    }
                }
                "logged" -> userIsLoggedIn()
                "typing" -> {
                    val user = intent.getParcelableExtra<TypingUser>("user")
                    // A missing user is passed on to the typing handler as null.
                    mTypingHandler?.onNewUser(user?.let { HcUserModel(id = it.id, name = it.name) })
                }
                "onliner" -> {
                    intent.run {
                        val userStatus = getBooleanExtra("online_status", false)
                        // A missing id reads as 0 and a missing status reads as offline. The whole
                        // list is refreshed so that every message's online state is redrawn.
                        val agentId = getIntExtra("online_id", 0)
                        presenter.setAgentOnlineStatus(agentId, userStatus)
                        requireView().messages.adapter?.notifyDataSetChanged()
                        requireView().toolbar_view.changeAgentOnlineStatus(userStatus, agentId)
                    }
                }
                CLOSE_CHAT -> activity?.finish()
                "downloading" -> {
                    val uri = intent.getParcelableExtra<Uri?>("data")
                    val type = intent.getStringExtra("file_type") ?: "file/*"
                    if (uri != null && context != null) {
                        context.shareContent(uri, type = type)
                    }
                }
            }
        }
    }

    private fun userIsLoggedIn() {
        // A "logged" broadcast re-enables attachments.
        requireView().attachmentButton.isEnabled = true
    }

    private fun onFabDownClick() {
        // Position 0 is the newest message in the reversed list.
        requireView().messages.scrollToPosition(0)
    }

    companion object {

        /**
         * Used by TypingWatcher.
         */
        private const val DELAY: Long = 1000
        private const val RESEND_DELAY: Long = 3000
        private const val PERMISSIONS_CODE = 100
        private const val PERMISSIONS_CODE_PICKER = 101

        /**
         * Internal, so that code elsewhere in the module can send the broadcast type that finishes
         * the hosting activity.
         */
        internal const val CLOSE_CHAT = "close"

        @JvmStatic
        fun newInstance(bundle: Bundle? = null): SyneVikChatFragment =
            SyneVikChatFragment().apply {
                // A null bundle is replaced with an empty one, so arguments is never null after
                // creation.
                arguments = bundle ?: Bundle()
            }

        /**
         * Shared across all instances. It is set true in onResume and false in onPause.
         */
        var isActive = false
    }
}

// The chat layout's views, found by id.
private val View.toolbar_view: HCToolbarView get() = findViewById(R.id.toolbar_view)
/**
 * Each access runs findViewById again, so these work only on a view that contains the chat
 * layout's ids.
 */
private val View.fab_down: View get() = findViewById(R.id.fab_down)
private val View.fab_batch: TextView get() = findViewById(R.id.fab_batch)
private val View.attachmentButton: AppCompatImageButton get() = findViewById(R.id.attachmentButton)
private val View.brandingView: BrandingView get() = findViewById(R.id.brandingView)
private val View.messages: RecyclerView get() = findViewById(R.id.messages)
private val View.pre_chat_form: PreChatView get() = findViewById(R.id.pre_chat_form)
private val View.synevikChatWelcomeMessage: WelcomeView get() = findViewById(R.id.synevikChatWelcomeMessage)
private val View.bottom_sheet_menu: View get() = findViewById(R.id.bottom_sheet_menu)
private val View.edtMsg: AppCompatEditText get() = findViewById(R.id.edtMsg)

// The toolbar takes agents in the current API's user model.
private fun AgentAvatar.toUserModel() = HcUserModel(id = id, name = name, avatar = avatar, isOnline = isOnline)
