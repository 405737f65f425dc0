/*
 * Base for file picker screens: a subclass calls the protected onCreate overload with its layout,
 * which inflates it, wires the back button to onBackClick, styles status bar and toolbar from the
 * stored theme, then runs initView; open and close events bracket the screen's lifetime.
 */
package com.synevik.library.screens.filepicker

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.color
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.extensions.setLightStatusBar
import com.synevik.library.utils.extensions.tintColor
import com.synevik.library.utils.extensions.visibleOrGone

abstract class BaseFilePickerActivity : AppCompatActivity() {

    /**
     * Read on first use from the repository options, falling back to a default-built theme when
     * none is set.
     */
    private val design: HCTheme by lazy { (Repository.getOptions().themeLegacy ?: HCTheme.Builder().build()) }

    /**
     * Not an override of the framework onCreate; subclasses must call it, and the layout needs
     * action_back, toolbar and toolbar_title views.
     */
    protected fun onCreate(savedInstanceState: Bundle?, @LayoutRes layout: Int) {
        super.onCreate(savedInstanceState)
        setContentView(layout)

        findViewById<View>(R.id.action_back).setOnClickListener {
            onBackClick()
        }

        initToolbarArea()

        initView()

        sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.FILE_PICKER)
    }

    override fun onDestroy() {
        super.onDestroy()
        sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.FILE_PICKER)
    }

    protected abstract fun initView()

    abstract fun onBackClick()

    private fun initToolbarArea() {
        val toolbarArea = design.toolbarArea

        // && binds tighter than ||: the toolbar flag counts only without a custom main color,
        // while a light main color enables light status bar icons in every case.
        val isStatusBarLight = toolbarArea.isStatusBarLight && !design.usesCustomMainColor() ||
                color(design.mainColor).isLightColor()

        if (isStatusBarLight) {
            setLightStatusBar()
        }

        toolbarArea.statusBarColor?.let {
            setStatusBarColor(color(it))
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibleOrGone(toolbarArea.isVisible)
        toolbarArea.backgroundColor?.let {
            toolbar.setBackgroundColor(color(it))
        }

        findViewById<TextView>(R.id.toolbar_title).apply {
            // The toolbar background must be a ColorDrawable for this cast; the title color is
            // chosen to read against it.
            setTextColor((toolbar.background as ColorDrawable).color.getPrimaryTextColor())
        }

        findViewById<AppCompatImageButton>(R.id.action_back).apply {
            setImageResource(toolbarArea.backButtonDrawableRes)

            // The back icon is tinted only with a custom main color and automatic icon painting
            // both enabled.
            if (design.usesCustomMainColor() && design.shouldPaintIconsAutomatically) {
                tintColor(getPrimaryIconColor(color(design.mainColor)))
            }
        }
    }
}
