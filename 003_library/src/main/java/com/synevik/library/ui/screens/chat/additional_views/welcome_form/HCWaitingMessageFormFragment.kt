/*
 * Shows the waiting-message screen. The fragment inflates a welcome-form layout, fills its text
 * with the localized pre-chat message parsed into linked text, and applies welcome-screen colours
 * from the theme controller. A tap on a link opens it by kind (web, email or phone). A long press
 * opens a themed bottom menu whose open and copy actions route back into the same openLink and
 * copyText helpers. The binding exists only between onCreateView and onDestroyView, and the host
 * is kept as listener only if it implements Listener.
 */
package com.synevik.library.ui.screens.chat.additional_views.welcome_form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcWelcomeFormBinding
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuController.Menu
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem.Action
import com.synevik.library.utils.dialog.showThemedBottomMenu
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.dial
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.setLinkListeners
import com.synevik.library.utils.uri.Link
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class HCWaitingMessageFormFragment : BaseFragment() {
    private var _binding: FragmentHcWelcomeFormBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so all view work must stay inside
     * that window.
     */
    private val binding get() = _binding!!

    private var listener: Listener? = null

    /**
     * Resolved from Koin under the CUSTOMER-qualified binding. The sender passed to parseText is
     * chosen separately at each call.
     */
    private val textParsingTools: TextParsingTools by inject(qualifier = named(MessageModel.From.CUSTOMER))

    interface Listener

    private fun showLinkMenu(link: Link) {
        // The menu title shows the raw link value and offers two actions: open and copy.
        val menu = Menu.Builder().apply {
            setTitle(link.value)
            addItems(
                listOf(
                    BottomMenuDataItem.forAction(Action.OPEN_LINK),
                    BottomMenuDataItem.forAction(Action.COPY),
                )
            )
        }.build()

        showThemedBottomMenu(
            context = context,
            menu = menu,
            themeController = themeController,
            listener = object : BottomMenuController.Listener {
                override fun onCustomAction(customActionId: Int, action: Action) {
                    // Any other action the menu reports is ignored.
                    when (action) {
                        Action.OPEN_LINK -> openLink(link)
                        Action.COPY -> copyText(link.value)
                        else -> {}
                    }
                }
            }
        )
    }

    private fun openLink(link: Link) {
        // Only these three link kinds are handled, and any other Link subtype does nothing. Every
        // branch does nothing when the fragment is detached, because context is then null.
        when {
            link is Link.Web -> {
                context?.openUrl(link.value)
            }
            link is Link.Email -> {
                context?.sendEmail(link.value)
            }
            link is Link.Phone && context != null -> {
                context?.dial(link.value)
            }
        }
    }

    private fun copyText(text: String?) {
        // Null text is dropped before the clipboard is touched. The toast is shown in the callback
        // given to copyToClipboard and calls requireContext, so the fragment must still be
        // attached when that callback runs.
        if (text == null) return
        context?.copyToClipboard(text) {
            Toast.makeText(
                requireContext(),
                getString(R.string.hc_copied),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentHcWelcomeFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        binding.welcomeForm.textView.typeface = binding.welcomeForm.textView.context.loadFont(R.font.open_sans_regular)
        binding.welcomeForm.textView.text =
            textParsingTools.parseText(binding.root.context.getString(R.string.hc_pre_chat_message), MessageModel.From.AGENT).value
        binding.welcomeForm.textView.setLinkListeners(
            onLinkClick = { openLink(it) },
            onLinkLongClick = { showLinkMenu(it) }
        ) { }
    }

    override fun setThemeParameters() {
        // Background and text take the system-alert welcome-screen colours, while the third colour
        // is the chat area's progress-view colour.
        with(themeController.theme) {
            binding.welcomeForm.setColors(
                systemAlerts.welcomeScreenBackgroundColor,
                systemAlerts.welcomeScreenTextColor,
                chatArea.progressViewsColor
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement Listener is accepted silently and leaves listener null.
        if (context is Listener) {
            this.listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing the reference on detach stops the fragment from holding the host after it goes
        // away.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding lets the view hierarchy be collected while the fragment instance
        // lives on, for example on the back stack.
        _binding = null
    }

    companion object
}
