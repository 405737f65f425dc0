/*
 * Base activity that resolves its injected members from the container returned by hcKoin and
 * applies one fixed theme before subclasses build their content.
 */
package com.synevik.library.ui.screens.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.R
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class HCBaseActivity : AppCompatActivity(), KoinComponent {
    override fun getKoin(): Koin = hcKoin()

    protected val themeController: ThemeController by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setupContent so that views a subclass inflates there pick up this theme.
        setTheme(R.style.SynevikChatsTheme)

        setupContent()
    }

    protected open fun setupContent() {}
}
