/*
 * Hosts the chat screen. On first creation it builds the chat fragment from the launching intent's
 * extras, puts it in the fragment container and sets a slide transition. newInstance returns the
 * intent that opens it.
 */
package com.synevik.library.screens.support_screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.synevik.library.R

class SyneVikChatActivity : HCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hc_chat)
        overridePendingTransition(R.anim.anim_hc_enter_from_right, R.anim.anim_hc_exit_to_right)
        val intent = intent
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val chatFragment = SyneVikChatFragment.newInstance(intent.extras)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, chatFragment)
                    .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context) =
                Intent(context, SyneVikChatActivity::class.java).apply { }
    }
}
