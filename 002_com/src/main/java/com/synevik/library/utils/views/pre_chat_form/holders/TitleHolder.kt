/*
 * Applies the pre-chat theme's colors to the welcome card row: the card gets the background color
 * and the message gets the text color.
 */
package com.synevik.library.utils.views.pre_chat_form.holders

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.getColor

internal class TitleHolder(itemView: View, private val theme: HCTheme) :
    RecyclerView.ViewHolder(itemView) {

    fun bind() {
        with(itemView) {
            val preChatTheme = theme.preChatTheme

            // Each bind sets both colors again, so a reused view always shows the theme's colors.
            findViewById<CardView>(R.id.welcome_card).setCardBackgroundColor(
                getColor(preChatTheme.messageBackgroundColor)
            )

            findViewById<TextView>(R.id.welcome_message).setTextColor(
                getColor(preChatTheme.messageTextColor)
            )
        }
    }
}
