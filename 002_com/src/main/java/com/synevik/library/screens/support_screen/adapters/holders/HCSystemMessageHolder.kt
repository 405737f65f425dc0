/*
 * Binds a system message row: the message text is shown, the container is made visible, and the
 * theme's system message color, when set, is applied to the text. The class is open, so subclasses
 * can override bind.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.visible

internal open class HCSystemMessageHolder(
    view: View,
    private val chatAreaTheme: HCChatAreaTheme
) : RecyclerView.ViewHolder(view) {

    private val messageSystemContainer: RelativeLayout = view.findViewById(R.id.hc_message_system_container)
    private val systemText: TextView = view.findViewById(R.id.hc_date_text)

    /**
     * Only the message text is read here; isNewDay and positionInGroup are accepted but not used.
     */
    open fun bind(messageData: DataItem, isNewDay: Boolean, positionInGroup: HCPosition) {
        val message: MessageModel = messageData.attributes

        systemText.text = message.textString
        // The container is set visible on every bind, so a recycled row always shows it.
        messageSystemContainer.visible()
        setThemeParams()
    }

    private fun setThemeParams() {
        // A null theme color leaves the text color untouched; the theme is fixed per holder, so a
        // recycled row keeps the color it already had.
        chatAreaTheme.systemMessageColor?.let {
            systemText.setTextColor(itemView.getColor(it))
        }
    }
}
