/*
 * Shows an offline notice card inside the chat screen and turns its links into actions.
 * onCreateView inflates the binding that initViews and setThemeParameters then fill, tint and
 * wire. Link taps open, email or dial by link type. Long taps show a bottom menu with open and
 * copy options. The close icon reports to a Listener that onAttach finds and onDetach clears. The
 * binding exists only from onCreateView to onDestroyView.
 */
package com.synevik.library.ui.screens.chat.additional_views.team_offline

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcOfflineFormBinding
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.dialog.showBottomMenu
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.dial
import com.synevik.library.utils.extensions.sendEmail
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.HcTextView
import androidx.fragment.app.Fragment

/**
 * Hosts must implement Listener, either as the context or as an ancestor fragment, to be told when
 * the close icon is tapped.
 */
class HcTeamOfflineFragment : BaseFragment() {

    companion object {
        const val TAG = "HcTeamOfflineFormFragment"
    }

    interface Listener {
        fun onCloseOfflineForm(fragment: Fragment)
    }

    private var _binding: FragmentHcOfflineFormBinding? = null
    private var listener: Listener? = null

    /**
     * Throws if read while _binding is null, so view access is only valid between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcOfflineFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() = with(binding) {
        layoutHcOfflineView.synevikChatOfflineMessageText.apply {
            colorizeViews(themeController)
            val message = binding.root.context.getString(R.string.hc_offline_message)
            setText(message)
            // Inside apply the innermost receiver wins, so this sets the text view's own listener,
            // not the fragment's listener field.
            listener = object : HcTextView.Listener {
                override fun onLinkClick(link: Link) {
                    onLinkClicked(link)
                }

                override fun onLinkLongClick(link: Link) {
                    showLinkMenu(link)
                }
            }
        }
        layoutHcOfflineView.synevikChatOfflineCloseIcon.setOnClickListener {
            // Uses the fragment listener resolved in onAttach. If none was found the tap does
            // nothing.
            listener?.onCloseOfflineForm(this@HcTeamOfflineFragment)
        }
    }

    override fun setThemeParameters() = with(themeController.theme) {
        with(systemAlerts) {
            with(binding) {
                layoutHcOfflineView.offlineCard.apply {
                    setCardBackgroundColor(welcomeScreenBackgroundColor)
                }
                layoutHcOfflineView.synevikChatOfflineMessageText.apply {
                    setTextColor(welcomeScreenTextColor)
                    setLinkTextColor(welcomeScreenTextColor)
                }
                // SRC_IN keeps the icon's shape and alpha but replaces its colour with the theme
                // colour.
                layoutHcOfflineView.synevikChatOfflineIcon.setColorFilter(
                    PorterDuffColorFilter(chatArea.progressViewsColor, PorterDuff.Mode.SRC_IN)
                )
                layoutHcOfflineView.synevikChatOfflineCloseIcon.setColorFilter(
                    PorterDuffColorFilter(welcomeScreenTextColor, PorterDuff.Mode.SRC_IN)
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context wins; otherwise the nearest parent fragment implementing Listener
        val ownContext = this.context
        // A null context also ends here and leaves listener null. If the context is not a
        // Listener, the parent chain is searched instead.
        listener = if (ownContext == null || ownContext is Listener) {
            ownContext as Listener?
        } else {
            var parent = parentFragment
            // Climbs one level per pass and stops at the first Listener. It ends with null at the
            // top of the chain if no ancestor implements Listener.
            while (parent != null && parent !is Listener) {
                parent = parent.parentFragment
            }
            parent as Listener?
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps a detached fragment from calling back into, or holding on
        // to, its former host.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment itself may live on, for example on the
        // back stack.
        _binding = null
    }

    private fun showLinkMenu(link: Link) {
        val menu = BottomMenuController.Menu.build {
            // Shows the raw link value above the actions so the user sees what will be opened or
            // copied.
            withSummary(link.value)
            withMenuList(
                listOf(
                    BottomMenuDataItem.createByAction(BottomMenuDataItem.Action.OPEN_LINK),
                    BottomMenuDataItem.createByAction(BottomMenuDataItem.Action.COPY)
                )
            )
        }

        showBottomMenu(context, menu, themeController, object : BottomMenuController.Listener {
            override fun onMenuItemClick(customActionId: Int, action: BottomMenuDataItem.Action) {
                // The menu is built with only OPEN_LINK and COPY, so any other action is ignored.
                when (action) {
                    BottomMenuDataItem.Action.OPEN_LINK -> onLinkClicked(link)
                    BottomMenuDataItem.Action.COPY -> copyText(link.value)

                    else -> {/* do nothing*/
                    }
                }
            }
        })
    }

    private fun onLinkClicked(link: Link) {
        // Each link type maps to one intent helper. Nothing happens when the fragment has no
        // context.
        when (link) {
            is Link.Web -> context?.openUrl(link.value)
            is Link.Email -> context?.sendEmail(link.value)
            is Link.Phone -> context?.dial(link.value)
        }
    }

    private fun copyText(text: String?) {
        // A null text returns early, so no copy or toast happens.
        text ?: return
        context?.copyToClipboard(text) {
            Toast.makeText(requireContext(), getString(R.string.hc_copied), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
