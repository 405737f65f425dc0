/*
 * Shows a permission prompt from a fixed layout, coloured by a ThemeModel and labelled with the
 * library's permission strings. Constructing it is enough to display it, because init calls
 * setupViews, which ends with show(). The OK and cancel buttons each run their optional callback
 * and then dismiss. Back press or an outside touch cancels without any callback, since no cancel
 * listener is set. ThemeModel holds five colours and is built either directly or from an
 * HCSystemAlertsTheme.
 */
package com.synevik.library.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCSystemAlertsTheme

internal class PermissionsDialog(
    context: Context,
    private val message: String?,
    private val themeModel: ThemeModel,
    private val okAction: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    init {
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_attachment_permissions)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupViews()
    }

    private fun setupViews() {
        // Copies the window's current attributes and sets a wrap-content size. They are applied
        // only after show(), so the dialog ends up sized to its content.
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(window?.attributes)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        val container = findViewById<CardView>(R.id.dialog_container)
        container.setCardBackgroundColor(themeModel.getBackgroundColor())

        val header = findViewById<View>(R.id.dialog_header)
        header.setBackgroundColor(themeModel.getHeaderColor())

        val content = findViewById<TextView>(R.id.content)
        content.setTextColor(themeModel.getMessageTextColor())
        content.text = message

        val cancelButton = findViewById<AppCompatButton>(R.id.btn_close)
        cancelButton.setTextColor(themeModel.getCancelTextColor())
        cancelButton.setText(R.string.hc_permissions_cancel)
        cancelButton.setOnClickListener(::handleCancelClick)

        val okButton = findViewById<AppCompatButton>(R.id.btn_ok)
        okButton.setTextColor(themeModel.getOkTextColor())
        okButton.setText(R.string.hc_permissions_ok)
        okButton.setOnClickListener(::handleOkClick)

        // Showing from inside init puts the dialog on screen before the constructor returns.
        show()
        window?.attributes = layoutParams
    }

    private fun handleCancelClick(v: View) {
        // The callback runs while the dialog is still showing, and the dismiss follows.
        cancelAction?.invoke()
        dismiss()
    }

    private fun handleOkClick(v: View) {
        okAction?.invoke()
        dismiss()
    }

    internal class ThemeModel(
        private val headerColor: Int,
        private val backgroundColor: Int,
        private val messageTextColor: Int,
        private val okTextColor: Int,
        private val cancelTextColor: Int
    ) {
        /**
         * Maps the theme's accept and cancel button text colours onto okTextColor and
         * cancelTextColor.
         */
        constructor(dialogTheme: HCSystemAlertsTheme) : this(
            headerColor = dialogTheme.headerColor,
            backgroundColor = dialogTheme.backgroundColor,
            messageTextColor = dialogTheme.messageTextColor,
            okTextColor = dialogTheme.acceptButtonTextColor,
            cancelTextColor = dialogTheme.cancelButtonTextColor
        )

        fun getHeaderColor(): Int = headerColor

        fun getBackgroundColor(): Int = backgroundColor

        fun getMessageTextColor(): Int = messageTextColor

        fun getOkTextColor(): Int = okTextColor

        fun getCancelTextColor(): Int = cancelTextColor
    }
}
