/*
 * Hosts the chat widget screen: a primary container shows either the chat list or the knowledge
 * base, a second container stacks an open chat above it, and an optional bottom navigation
 * switches between the two. Until the view model's SDK state reports initialization, a progress
 * placeholder is shown. After that, and only while no fragments exist yet, the configured chat
 * view type is read and the launch intent decides the primary fragment and whether a chat opens on
 * top. Fragments report back through the three listener interfaces to open, close or dismiss.
 * Closing saves the top fragment tag and finishes. The socket subscription, the unread count fetch
 * and a local close broadcast receiver follow onResume and onPause, while the socket is
 * disconnected only in onDestroy.
 */
package com.synevik.library.ui.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ActivityHcChatBinding
import com.synevik.library.ui.models.chat.ChatViewType
import com.synevik.library.ui.models.chat.LastScreenModel
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.chat.base.HcBaseChatsFragment
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.finishWithAnimation
import com.synevik.library.utils.extensions.getTopFragmentTagOrNull
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.opaque
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.removeFragment
import com.synevik.library.utils.extensions.replaceFragment
import com.synevik.library.utils.extensions.setNavigationBarColor
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.theme_controller.HcColorDelegate
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import top.defaults.drawabletoolbox.DrawableBuilder

internal class SyneVikMainActivity :
    HCBaseActivity(),
    HcBaseChatsFragment.Listener,
    HcChatFragment.Listener,
    HcKbBaseFragment.Listener {

    /* ___ ui ___ */

    private lateinit var binding: ActivityHcChatBinding
    /**
     * Resolved through Koin's viewModel delegate on first access.
     */
    private val viewModel: SyneVikMainViewModel by viewModel()
    /**
     * Stays CHAT_ONLY until initChatIfNeeded reads the config, so an intent handled through
     * onNewIntent before that point is treated as chat-only.
     */
    private var chatViewType: ChatViewType = ChatViewType.CHAT_ONLY

    /* ___ methods ___ */

    override fun setupContent() {
        // LiveData with the activity as owner, so onUnreadChatsCountChanges runs only while the
        // activity is at least started.
        viewModel.getUnreadCount().observe(this, ::onUnreadChatsCountChanges)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before applyTheme and hideBottomBar, which both read binding.
        binding = ActivityHcChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The callback is always enabled, so system back always goes to handleBack instead of the
        // default finish.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack()
                }
            }
        )

        applyTheme(themeController.theme)
        hideBottomBar()

        // The collector restarts every time the activity reaches STARTED, so the SDK state is
        // checked again after every stop and start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getSdkState().collect { value ->
                    if (value.current.isInitialized) {
                        // This can fire on every initialized emission, but initChatIfNeeded builds
                        // the UI only while the fragment manager is empty.
                        initChatIfNeeded()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept as the activity's intent, which showPrimaryFragment reads for the article link.
        setIntent(intent)
        // Unlike the init path, this runs with fragments already present, so the view type and
        // primary fragment are applied again over the current screen.
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so close broadcasts act only while the activity
        // is resumed.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(closeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Subscribed on every resume, but disconnected only in onDestroy.
        viewModel.subscribeSocket()
        viewModel.fetchUnreadChatsCount()
        // Every broadcast with this action reaches closeReceiver, which then filters on its "type"
        // extra.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(closeReceiver, IntentFilter("HC_BROADCAST"))
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.disconnectSocket()
    }

    override fun finish() {
        super.finish()
        // Every finish, including the one in onChatClosed, leaves with a slide down and no enter
        // animation for the screen below.
        overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
    }

    override fun openChat(
        chatId: Int?,
        agents: Set<Any?>?,
        isClosedChat: Boolean,
        isTablet: Boolean,
        isBroadcastChat: Boolean,
        isUserHaveChats: Boolean,
        isBotLockedChat: Boolean,
        mediaData: Uri?,
        textData: String?,
        withSlideAnimation: Boolean,
        unreadChatsCount: Int,
    ) {
        // A null chatId becomes -1. Agents keep only Int values, so setOf(3, "x", null) becomes
        // {3}, and a null set stays null.
        val fragment = HcChatFragment.new(
            chatId = chatId ?: -1,
            agents = agents?.filterIsInstance<Int>()?.toSet(),
            isClosed = isClosedChat,
            isBroadcastChat = isBroadcastChat,
            isUserHaveChats = isUserHaveChats,
            isBotLockedChat = isBotLockedChat,
            unreadChatsCount = unreadChatsCount,
        )
        // The tag "HcChatFragment" is what closeChat and handleLastScreen look up. The entry
        // slides in from the right only when withSlideAnimation is set; otherwise it fades in.
        supportFragmentManager.addFragment(
            containerViewId = R.id.chat_fragment_container,
            fragment = fragment,
            tag = "HcChatFragment",
            animEnter = if (withSlideAnimation) {
                R.anim.anim_hc_enter_from_right
            } else {
                R.anim.anim_hc_fade_in
            },
            animExit = R.anim.anim_hc_exit_to_right,
        )
    }

    /**
     * Each system bar uses its own color when one is set. Otherwise the status bar takes the
     * toolbar background and the navigation bar takes the message area background.
     */
    fun applyTheme(theme: HCTheme) {
        window.decorView.setBackgroundColor(theme.chatArea.backgroundColor)
        val statusBarColorToSet =
            theme.toolbarArea.statusBarColor ?: theme.toolbarArea.backgroundColor
        setStatusBarColor(statusBarColorToSet)
        val navigationBarColorToSet =
            theme.messageArea.navigationBarColor
                ?: theme.messageArea.backgroundColor
        setNavigationBarColor(navigationBarColorToSet)
        val view = binding
        view.placeholder.onThemeChanged(themeController)
        val brandingView = view.hcBrandingView
        brandingView.setTheme(themeController.theme)
        // Branding is shown only when the chats config marks chat as visible.
        val isChatAvailable = viewModel.getChatsConfig().isChatVisible
        brandingView.visibility = if (isChatAvailable) VISIBLE else GONE
        brandingView.setOnClickListener {
            // A tap closes the widget only while the branding view is fully opaque. At any other
            // alpha it does nothing.
            if (it.alpha == 1f) {
                finishWithAnimation()
            }
        }
        view.bottomOutline.setBackgroundColor(theme.messageArea.outlineColor)
    }

    override fun closeChat() {
        // Does nothing when no fragment carries the chat tag.
        val currentFragment =
            supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?
                ?: return
        supportFragmentManager.removeFragment(
            currentFragment,
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onChatClosed() {
        // With no tagged top fragment, "HCChatsListFragment" is saved instead.
        val screenTag = supportFragmentManager.getTopFragmentTagOrNull() ?: "HCChatsListFragment"
        viewModel.saveScreenTag(screenTag)
        finish()
    }

    override fun openNewChat(isUserHaveChats: Boolean) {
        // With a null chatId, openChat passes -1 to the new chat fragment.
        openChat(chatId = null, isUserHaveChats = isUserHaveChats, withSlideAnimation = true)
    }

    override fun closeWidget() {
        onChatClosed()
    }

    fun handleBack() {
        try {
            // Only the last fragment in the list decides. A chat pops the activity back stack. A
            // knowledge base fragment with inner history pops its child manager. Anything else,
            // including an empty list, saves the screen tag and finishes.
            val fragment = supportFragmentManager.fragments.lastOrNull()
            if (fragment is HcChatFragment) {
                supportFragmentManager.popBackStack()
            } else if (fragment is HcKbBaseFragment) {
                if (fragment.hasBackStack()) {
                    fragment.childFragmentManager.popBackStack()
                } else {
                    onChatClosed()
                }
            } else {
                onChatClosed()
            }
        } catch (e: Exception) {
            // back navigation failures are ignored
        }
    }

    /* ___ utils ___ */

    private fun initChatIfNeeded() {
        val activeFragments = supportFragmentManager.fragments

        // Fragments restored by the FragmentManager after recreation make this list non-empty, so
        // the restored screen is kept rather than rebuilt.
        val shouldResetChat = activeFragments.isEmpty()
        if (!shouldResetChat) {
            return
        }

        // Read here, after init, because the chats config is used only once the SDK is ready.
        chatViewType = viewModel.getChatsConfig().chatViewType

        binding.placeholder.setProgress(false)
        // Uses the activity's current intent, the one onNewIntent keeps up to date.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // This is null when the intent has no extras, and 0 when extras exist without "id". The
        // takeIf below turns 0 and negatives into null.
        val chatId = intent.extras?.getInt("id")
        // Null when the key is missing, so "not given" stays apart from an explicit false.
        val isBroadcastChat =
            if (intent.extras?.containsKey("isBroadcast") == true) {
                intent.extras?.getBoolean("isBroadcast")
            } else {
                null
            }
        val kbArticleUrl = intent.extras?.getString("kb_article_url")
        // An article link promotes every mode except CHAT_ONLY to KB_FIRST for this call; for
        // example, CHAT_FIRST with a link shows KB_FIRST. The chatViewType field itself is not
        // changed.
        applyChatViewType(
            chatViewType = if (kbArticleUrl != null && chatViewType != ChatViewType.CHAT_ONLY) {
                ChatViewType.KB_FIRST
            } else {
                chatViewType
            },
        )
        // With an article link outside CHAT_ONLY, the knowledge base stays in front and no last
        // chat is restored.
        if (kbArticleUrl == null || chatViewType == ChatViewType.CHAT_ONLY) {
            viewModel.loadLastScreen(
                chatId = chatId?.takeIf { it > 0 },
                isBroadcastChat = isBroadcastChat,
            ).let { hcLastScreenModel ->
                handleLastScreen(hcLastScreenModel)
            }
        }
    }

    private fun handleLastScreen(hcLastScreenModel: LastScreenModel) {
        val customerHasChats = hcLastScreenModel.isCustomerHaveChats
        // True when a chat-only customer has no chats yet, or when the last screen holds a valid
        // chat id. For example, CHAT_FIRST with no chats and no valid id leaves the list showing.
        val alwaysOpenChat =
            (
                !customerHasChats &&
                    chatViewType == ChatViewType.CHAT_ONLY
                ) ||
                hcLastScreenModel.hasValidLastChatId()
        val currentChatFragment: HcChatFragment? =
            supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?
        if (currentChatFragment != null) {
            // An open chat is popped even when no new chat follows. When a new chat does follow,
            // it then slides in instead of fading in.
            supportFragmentManager.popBackStack()
        }
        if (alwaysOpenChat) {
            openChat(
                chatId = hcLastScreenModel.lastChatId,
                isBroadcastChat = hcLastScreenModel.isBroadcastChat,
                isUserHaveChats = customerHasChats,
                withSlideAnimation = currentChatFragment != null,
            )
        }
    }

    /**
     * Only a "type" extra equal to "close" finishes the screen. Other types are ignored.
     */
    private val closeReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val chatAction = intent.getStringExtra("type")
                if (chatAction == "close") {
                    onChatClosed()
                }
            }
        }

    private fun hideBottomBar() {
        // Puts the placeholder into its progress state until initChatIfNeeded turns it off.
        binding.placeholder.setProgress(true)
    }

    /**
     * Screen type 0 means the chat list and 1 means the knowledge base. The same values serve as
     * the tags of the navigation items.
     */
    private fun applyChatViewType(chatViewType: ChatViewType) {
        val binding = binding

        when (chatViewType) {
            // Single-screen modes hide both the navigation and its outline.
            ChatViewType.CHAT_ONLY, ChatViewType.KB_ONLY -> {
                binding.bottomOutline.visibility = GONE
                binding.navigationChatKb.visibility = GONE

                val screenType = if (chatViewType == ChatViewType.CHAT_ONLY) 0 else 1
                showPrimaryFragment(showType = screenType)
            }
            ChatViewType.CHAT_FIRST, ChatViewType.KB_FIRST -> {
                binding.bottomOutline.visibility = VISIBLE
                binding.navigationChatKb.visibility = VISIBLE
                // Cleared first so that repeated calls, as from onNewIntent, do not stack
                // duplicate items. The rebuilt indicator starts hidden until the next unread count
                // update.
                binding.navigationChatKb.removeAllViews()
                binding.navigationChatKb.addView(createNavigationItem(showType = 0))
                binding.navigationChatKb.addView(createNavigationItem(showType = 1))
                binding.navigationChatKb.children.forEach {
                    // Each click replaces the primary fragment, even when that item is already
                    // selected.
                    it.setOnClickListener { view ->
                        selectNavigationItem(binding.navigationChatKb, view.tag)
                        showPrimaryFragment(showType = view.tag as Int)
                    }
                }

                val selectedScreenType = if (chatViewType == ChatViewType.CHAT_FIRST) 0 else 1
                showPrimaryFragment(showType = selectedScreenType)
                selectNavigationItem(
                    navigation = binding.navigationChatKb,
                    tag = selectedScreenType
                )
            }
        }
    }

    /**
     * Any value other than 0 shows the knowledge base.
     */
    private fun showPrimaryFragment(showType: Int) {
        when (showType) {
            0 -> {
                val fragment = HcBaseChatsFragment.create()
                supportFragmentManager.replaceFragment(
                    container = R.id.fragment_container,
                    fragment = fragment,
                    tag = "HcBaseChatsFragment",
                    animStart = R.anim.anim_hc_none,
                    animEnd = R.anim.anim_hc_none,
                )
            }
            else -> {
                // Read from the activity's intent, so a link from the latest onNewIntent is the
                // one previewed. Without a link, categories are shown.
                val kbArticleUrl = intent.getStringExtra("kb_article_url")
                val fragment = kbArticleUrl?.let { HcKbBaseFragment.preview(it, isCategoriesEnabled = true) }
                    ?: HcKbBaseFragment.categories()
                val resultFragment = supportFragmentManager.replaceFragment(
                    container = R.id.fragment_container,
                    fragment = fragment,
                    tag = "HcKbBaseArticleFragment",
                    animStart = R.anim.anim_hc_none,
                    animEnd = R.anim.anim_hc_none,
                )
                val baseChatsFragment = resultFragment as? HcBaseChatsFragment
                val articleFragment =
                    supportFragmentManager.findFragmentByTag("HcKbBaseArticleFragment") as HcKbBaseFragment?
                articleFragment?.resetArticle()
                baseChatsFragment?.refreshChats()
            }
        }
    }

    private fun onUnreadChatsCountChanges(unreadCount: Int) {
        // Tag 0 is the chat item. Any count above zero shows the dot, while 0 or less hides it.
        setNavigationIndicator(
            navigation = binding.navigationChatKb,
            tag = 0,
            isVisible = unreadCount > 0,
        )
    }

    /**
     * Builds one vertical item: a 32dp icon frame with an indicator dot at its top end, and a
     * label under it. An unknown showType throws IllegalStateException through error.
     */
    private fun createNavigationItem(showType: Int): View {
        val backgroundColor = themeController.theme.chatArea.backgroundColor
        val iconRes: Int
        val textStringRes: Int
        when (showType) {
            0 -> {
                iconRes = R.drawable.ic_hc_message_circle
                textStringRes = R.string.hc_type_chat
            }
            1 -> {
                iconRes = R.drawable.ic_hc_search_large
                textStringRes = R.string.hc_type_kb
            }
            else -> error("Unknown view type")
        }

        val listItemView =
            LinearLayout(this).apply {
                tag = showType
                val sidePadding = dpToPx(6)
                // Zero width with weight 1 makes the items share the bar's width equally.
                layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT, 1f)
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(
                    sidePadding,
                    sidePadding,
                    sidePadding,
                    sidePadding,
                )
            }

        val iconContainer =
            FrameLayout(listItemView.context).apply {
                val iconSize = dpToPx(32)
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize, 1f)
            }

        val iconView =
            AppCompatImageView(iconContainer.context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                setImageResource(iconRes)
                tag = "icon"
            }
        iconContainer.addView(iconView)

        val indicatorView =
            AppCompatImageView(iconContainer.context).apply {
                val size: Int = dpToPx(12)
                val margin: Int = dpToPx(1)
                layoutParams =
                    FrameLayout.LayoutParams(size, size).apply {
                        gravity = Gravity.END
                        setMargins(margin, margin, margin, margin)
                    }
                tag = "indicator"
                visibility = GONE
                // The dot is filled with the indicator color and ringed in the chat background
                // color, which sets it apart from the icon under it.
                setImageDrawable(createIndicatorDrawable(HcColorDelegate.indicatorColor, backgroundColor))
            }
        iconContainer.addView(indicatorView)

        listItemView.addView(iconContainer)

        val textView =
            TextView(listItemView.context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        setMargins(0, context.dpToPx(2), 0, 0)
                    }
                tag = "text"
                gravity = Gravity.CENTER
                // This TextView setter takes the value in sp.
                textSize = 10f
                typeface = context.loadFont(R.font.open_sans_semi_bold)
                isAllCaps = false
                setText(textStringRes)
            }
        listItemView.addView(textView)

        return listItemView
    }

    /**
     * Tags are compared with equals, so the boxed Int tag matches the Int passed in. For example,
     * tag 1 colors the knowledge base item as selected and dims the chat item.
     */
    private fun selectNavigationItem(navigation: LinearLayout, tag: Any?) {
        navigation.children.forEach {
            updateNavigationItemColor(this, it, it.tag == tag)
        }
    }

    // The indicator is looked up in the whole navigation bar once an item with the tag exists
    private fun setNavigationIndicator(navigation: LinearLayout, tag: Any?, isVisible: Boolean) {
        // Stops at the first child whose tag matches. If none matches, nothing changes.
        navigation.children.forEach {
            if (it.tag != tag) {
                return@forEach
            }
            val indicator: View = navigation.findViewWithTag<AppCompatImageView>("indicator")!!
            indicator.visibility = if (isVisible) VISIBLE else GONE
            return
        }
    }

    /**
     * An oval with a 2dp stroke in colorOutline around a solid colorIndicator fill.
     */
    private fun createIndicatorDrawable(colorIndicator: Int, colorOutline: Int): Drawable =
        DrawableBuilder()
            .oval()
            .strokeWidth(dpToPx(2))
            .strokeColor(colorOutline)
            .solidColor(colorIndicator)
            .build()

    companion object {
        // The selected color is the theme's contrast color for the chat background. SRC_IN tints
        // only the icon's opaque pixels, so the icon keeps its shape.
        private fun updateNavigationItemColor(
            activity: SyneVikMainActivity,
            layout: View,
            isSelected: Boolean,
        ) = with(activity) {
            val backgroundColor = themeController.theme.chatArea.backgroundColor
            val selectedColor = if (isSelected) {
                themeController.contrastColor(backgroundColor)
            } else {
                // An unselected item uses the text color on the background, set to alpha 100 of
                // 255 (about 39%), as HcBottomNavigation does: the background's own color hid it.
                ColorUtils.setAlphaComponent(backgroundColor.getPrimaryTextColor(), 100)
            }
            val iconView = layout.findViewWithTag<AppCompatImageView>("icon")
            val textView = layout.findViewWithTag<TextView>("text")
            iconView.setColorFilter(PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN))
            textView.setTextColor(selectedColor)
        }

        // An explicit intent with no extras, so handleIntent sees no chat id and no article link
        // and restores the last screen.
        fun createIntent(context: Context): Intent {
            return Intent(context, SyneVikMainActivity::class.java)
        }
    }
}
