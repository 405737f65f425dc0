/*
 * Sets up the shared frame of the picker screens in call order: onCreate applies any PickerManager
 * theme, setContentView turns the layout's toolbar into an action bar with up navigation, and the
 * options menu pins the done item to the bar. Subclasses call applyTheme after their content view
 * is set, because it finds the toolbar by id and recolors it and the status bar.
 */
package com.synevik.library.pickerbase

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.setStatusBarColor

/**
 * Base of the picker screens: the layout's toolbar is the action bar, with a back arrow and the
 * done action (R.id.action_done).
 */
internal abstract class BasePickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A theme given to FilePickerBuilder.setActivityTheme replaces the one of the manifest.
        if (PickerManager.theme != 0) setTheme(PickerManager.theme)
        // setTheme has to run before super.onCreate so that the views inflated afterwards pick up
        // the theme.
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // A layout without R.id.toolbar gets no action bar, since the lookup returns null and the
        // block is skipped.
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.action_done, Menu.NONE, R.string.hc_picker_done)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    protected fun applyTheme(theme: HCTheme) {
        val toolbarArea = theme.toolbarArea
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            setBackgroundColor(toolbarArea.backgroundColor)
            setTitleTextColor(toolbarArea.backgroundColor.getPrimaryTextColor())
            setNavigationIcon(toolbarArea.backButtonDrawableRes)
        }
        // When no status bar color is given, the status bar takes the toolbar's background color.
        setStatusBarColor(toolbarArea.statusBarColor ?: toolbarArea.backgroundColor)
    }
}
