/*
 * Gates knowledge-base content behind either a password form or an access-denied placeholder,
 * picked by the "type" argument. Tapping sign-in hides the keyboard and hands the typed password
 * to the view model. The view model's LiveData states then drive the placeholder and form
 * container. A wrong password swaps the form for an error placeholder, and other failures offer a
 * retry. Success is reported to the Listener captured in onAttach.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcKbAuthenticationBinding
import com.synevik.library.utils.extensions.WrongPasswordException
import com.synevik.library.utils.extensions.contrastColor
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.hideKeyboard
import io.noties.markwon.core.spans.CustomTypefaceSpan
import org.koin.androidx.viewmodel.ext.android.viewModel
import top.defaults.drawabletoolbox.DrawableBuilder

internal class HcKbAuthenticationFragment : BaseFragment() {

    /**
     * Implemented by the host activity or parent fragment. onAuthenticated fires when the view
     * model reports Authenticated.
     */
    interface Listener {

        fun onAuthenticated()
    }

    companion object {
        /**
         * The type travels in the arguments bundle so it survives recreation. setupViews reads 0
         * as password form and 1 as access denied.
         */
        fun newInstance(type: Int) = HcKbAuthenticationFragment().apply {
            arguments = bundleOf(
                "type" to type
            )
        }
    }

    private val viewModel by viewModel<HcKbAuthenticationViewModel>()

    private var _binding: FragmentHcKbAuthenticationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var listener: Listener? = null

    override fun setupViews() {
        // The fallback 1 applies only when there are no arguments at all. A bundle lacking the key
        // makes getInt return 0.
        val type = arguments?.getInt("type") ?: 1

        with(binding) {
            // Any value other than 0 or 1 hides the form and shows no placeholder.
            contentPasswordContainer.isVisible = type == 0
            if (type == 1) showAccessDenied()
            signIn.setOnClickListener { submitPassword() }
        }
    }

    override fun onBindFlow() {
        super.onBindFlow()
        // Tying the observer to viewLifecycleOwner stops delivery after onDestroyView, when
        // binding would throw.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { onStateChanged(it) }
    }

    private fun onStateChanged(state: HcKbAuthenticationViewState) {
        with(binding) {
            // Every non-loading state first clears the spinner or earlier placeholder, then the
            // branch below decides what to show.
            if (state !is HcKbAuthenticationViewState.Loading) placeholder.hidePlaceholder()
            when (state) {
                is HcKbAuthenticationViewState.Loading -> {
                    placeholder.setProgress(true)
                    contentPasswordContainer.isVisible = false
                }
                is HcKbAuthenticationViewState.Error -> {
                    // Returning early skips the retry placeholder. No state handled here makes the
                    // form visible again.
                    if (state.exception is WrongPasswordException) {
                        contentPasswordContainer.isVisible = false
                        showWrongPasswordError()
                        return
                    }
                    // Failures other than a wrong password show a generic message with a retry
                    // option.
                    placeholder.showRetryPlaceholder(
                        R.string.hc_error_handler_unknown
                    )
                }
                is HcKbAuthenticationViewState.Authenticated -> listener?.onAuthenticated()
            }
        }
    }

    private fun showAccessDenied() {
        showErrorPlaceholder(
            getString(R.string.hckb_error_access_denied)
        )
    }

    private fun showWrongPasswordError() {
        showErrorPlaceholder(
            getString(R.string.hckb_error_incorrect_password_title),
            getString(R.string.hckb_error_access_denied)
        )
    }

    /**
     * The title is styled as semi-bold text at the medium size. subtitleText stays null for plain
     * access denied. The !! throws if the font cannot be loaded.
     */
    private fun showErrorPlaceholder(titleText: String, subtitleText: String? = null) {
        val titleTypeFace = requireContext().loadFont(R.font.open_sans_semi_bold)!!
        val titleSize = resources.getDimensionPixelSize(R.dimen.hc_text_size_medium)

        val title = buildSpannedString {
            inSpans(CustomTypefaceSpan.create(titleTypeFace), AbsoluteSizeSpan(titleSize)) {
                append(titleText)
            }
        }
        binding.placeholder.showTitledPlaceholder(
            title, subtitleText, R.drawable.ic_ch_rescricted
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
        // This runs after the context check, so a parent fragment implementing Listener overrides
        // a host activity that also implements it.
        parentFragment?.let {
            if (it is Listener) {
                listener = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcKbAuthenticationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a detached fragment never calls back into its former host.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references. The view model and observers outlive the view.
        _binding = null
    }

    override fun applyTheme() {
        val chatAreaBg = themeController().getColor("chatArea.backgroundColor")

        binding.contentPasswordContainer.setBackgroundColor(
            chatAreaBg
        )

        // The lock icon is tinted with the theme's text colour for this background. The
        // description instead uses contrastColor of the background.
        val applyTint = PorterDuffColorFilter(themeController().getTextColorOn(chatAreaBg), PorterDuff.Mode.SRC_IN)
        val tintColor = chatAreaBg.contrastColor()

        binding.iconLock.colorFilter = applyTint
        binding.lockedDescription.setTextColor(tintColor)

        val signInBg = themeController().getColor("chatArea.fabDownBackgroundColor")
        val signInTextColor = signInBg.contrastColor()

        // Builds a rounded button with 24dp corners, filled with the FAB colour and stroked in the
        // same colour as its text.
        binding.signIn.background =
            DrawableBuilder()
                .rectangle()
                .cornerRadius(
                    requireContext().dp(24)
                )
                .solidColor(signInBg)
                .strokeColor(signInTextColor)
                .build()
        binding.signIn.setTextColor(signInTextColor)

        val preChatTheme = themeController().theme.preChatTheme

        with(binding.password) {
            setTextColor(preChatTheme.inputFieldTextColor)
            setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
        }

        binding.placeholder.onThemeChanged(themeController())
    }

    private fun submitPassword() {
        requireContext().hideKeyboard()
        // Null text becomes an empty string, so signIn always receives a non-null value, possibly
        // empty.
        val password = binding.password.text?.toString().orEmpty()
        viewModel.signIn(password)
    }
}
