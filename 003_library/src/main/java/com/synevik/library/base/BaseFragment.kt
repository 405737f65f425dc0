package com.synevik.library.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Koin is resolved through hcKoin() instead of the global instance, so the injected
 * ThemeController comes from that container.
 */
abstract class BaseFragment : Fragment(), KoinComponent {
    private val themeControllerLazy: Lazy<ThemeController> = inject()
    protected val themeController: ThemeController get() = themeControllerLazy.value

    override fun getKoin(): Koin = hcKoin()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initViews()
        setThemeParameters()
        applyTheme()
        updatePlaceholder()
        setupListeners()
        setupData()
        onBindFlow()
        // Registering here ties the callback to viewLifecycleOwner, so it is removed when the view
        // is destroyed and re-added on every new view.
        registerBackCallback(true)
    }

    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (canPopChildFragment()) {
                    navigateBack()
                } else {
                    // Disabled before re-dispatching; otherwise onBackPressed() would route
                    // straight back into this callback and loop.
                    isEnabled = false
                    val mainActivity = activity as? SyneVikMainActivity
                    if (mainActivity != null) mainActivity.handleBack()
                    else {
                        activity
                            ?.onBackPressedDispatcher
                            ?.onBackPressed()
                    }
                }
            }
        }

    protected open fun setupViews() {}

    open fun setupListeners() {}

    open fun setupData() {}

    open fun registerBackCallback(enabled: Boolean) {
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, backPressedCallback)
        backPressedCallback.isEnabled = enabled
    }

    /**
     * Needs more than one entry: the last child entry is kept as the root, so with 0 or 1 entries
     * back goes to the activity.
     */
    open fun canPopChildFragment(): Boolean = childFragmentManager.backStackEntryCount > 1

    open fun navigateBack() {
        childFragmentManager.popBackStackImmediate()
        val remaining = childFragmentManager.backStackEntryCount
        childFragmentManager.fragments.lastOrNull()?.tag?.let(::onBackStackPopped)
        if (remaining == 1) onBackStackRootFragmentReached()
        // After the pop, a count of 0 fires onBackStackEmpty(); with 1 left it does not.
        if (remaining < 1) onBackStackEmpty()
    }

    open fun onBackStackEmpty() {}

    open fun refreshBackCallbackLater() {
        // Posted to the main looper so the count is read after the current message finishes, not
        // mid-transaction.
        Handler(Looper.getMainLooper()).post {
            backPressedCallback.isEnabled = canPopChildFragment()
        }
    }

    /** Views of the screen are set up here, after setupViews. */
    open fun initViews() {}

    /** Colours from the theme controller are applied here, once the views are set up. */
    open fun setThemeParameters() {}

    /** The view model's flows are collected here, bound to the view's lifecycle. */
    open fun onBindFlow() {}

    /** The back callback is registered in onViewCreated; this only turns it on or off. */
    fun subscribeOnBackPressed(enabled: Boolean) {
        backPressedCallback.isEnabled = enabled
    }

    interface Listener {
        fun closeWidget()
    }

    fun themeController(): ThemeController = themeController

    open fun applyTheme() {}

    open fun updatePlaceholder() {}

    /** Called after the child fragments changed: back is handled here only while a child can be popped. */
    open fun update() {
        refreshBackCallbackLater()
    }

    fun hasBackStack(): Boolean = canPopChildFragment()

    open fun onBackStackPopped(lastFragmentTag: String) {}

    open fun onBackStackRootFragmentReached() {}
}
