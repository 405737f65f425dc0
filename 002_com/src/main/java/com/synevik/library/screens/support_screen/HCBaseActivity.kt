/*
 * Base activity whose onCreate runs the superclass setup and then applies the chat theme for every
 * subclass.
 */
package com.synevik.library.screens.support_screen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.R

open class HCBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SynevikChatsTheme)
    }
}
