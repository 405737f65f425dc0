/*
 * Shows two modal dialogs from a Context: a confirm/cancel dialog and a single-button logout error
 * dialog. Each one inflates its layout and fills text and icon from a DialogModel. It colors the
 * header and styles the buttons from the theme in Repository options, falling back to a freshly
 * built default HCTheme. It then shows itself and only afterwards applies a wrap-content window
 * size.
 */
package com.synevik.library.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.color
import com.synevik.library.utils.extensions.tint

internal fun Context.showDoubleButtonDialog(
    model: DialogModel,
    ok: () -> Unit,
    cancel: () -> Unit
) {
    val dialog = Dialog(this)
    // Evaluated lazily, so the options are first fetched when the header is colored, not when the
    // dialog is created.
    val design by lazy { (Repository.getOptions().themeLegacy ?: HCTheme.Builder().build()) }
    dialog.apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_warning)
        setCancelable(true)
        // The wrap-content size is prepared here but assigned only after show() at the end, so it
        // replaces the window attributes in effect once the dialog is displayed.
        val lp = WindowManager.LayoutParams().apply {
            copyFrom(window?.attributes)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        findViewById<TextView>(R.id.content).setText(model.dialogTitle)

        // The header color is applied without a null check here, while the logout dialog skips
        // this step when its header color is null.
        design.systemAlerts.headerColor.let {
            findViewById<LinearLayout>(R.id.dialog_header)
                .setBackgroundColor(this@showDoubleButtonDialog.color(it))
        }

        findViewById<AppCompatImageView>(R.id.icon).setImageResource(model.icon)

        val cancelButton = findViewById<AppCompatButton>(R.id.btn_close)
        design.run {
            // Replacing the background must come before tinting, because the tint targets
            // whichever drawable is current on the button at that moment.
            systemAlerts.dialogCancelButtonDrawableRes?.let { res ->
                cancelButton.setBackgroundResource(res)
            }

            if (usesCustomMainColor()) {
                cancelButton.background.current.tint(cancelButton.context, mainColor)
            }
        }
        cancelButton.setText(model.dialogCancelTitle)
        // Cancel dismisses before running its callback, while OK below runs its callback first and
        // dismisses afterwards.
        cancelButton.setOnClickListener {
            dismiss()
            cancel.invoke()
        }

        val okButton = findViewById<AppCompatButton>(R.id.btn_ok)

        design.run {
            systemAlerts.dialogAcceptButtonDrawableRes?.let { res ->
                okButton.setBackgroundResource(res)
            }

            if (usesCustomMainColor()) {
                okButton.background.current.tint(okButton.context, mainColor)
            }
        }

        okButton.setText(model.dialogOkTitle)
        okButton.setOnClickListener {
            ok.invoke()
            dismiss()
        }
        show()
        window?.apply {
            attributes = lp
        }
    }
}

internal fun Context.showLogoutErrorDialog(model: DialogModel, ok: () -> Unit) {
    val dialog = Dialog(this)
    val design by lazy { (Repository.getOptions().themeLegacy ?: HCTheme.Builder().build()) }
    dialog.apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_logout)
        setCancelable(true)
        val lp = WindowManager.LayoutParams().apply {
            copyFrom(window?.attributes)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        findViewById<AppCompatImageView>(R.id.icon).setImageResource(model.icon)

        findViewById<TextView>(R.id.content).setText(model.dialogTitle)

        // When no warning header color is set, the header keeps the background defined in the
        // layout.
        design.systemAlerts.warningDialogsHeaderColor?.let {
            findViewById<LinearLayout>(R.id.dialog_header)
                .setBackgroundColor(this@showLogoutErrorDialog.color(it))
        }

        val okButton = findViewById<AppCompatButton>(R.id.btn_ok)

        design.run {
            systemAlerts.dialogAcceptButtonDrawableRes?.let { res ->
                okButton.setBackgroundResource(res)
            }

            if (usesCustomMainColor()) {
                okButton.background.current.tint(okButton.context, mainColor)
            }
        }

        okButton.setText(model.dialogOkTitle)
        okButton.setOnClickListener {
            ok.invoke()
            dismiss()
        }
        // Overrides the earlier setCancelable(true), so a back press or an outside touch cannot
        // close it, and only the OK button dismisses.
        setCancelable(false)
        show()
        window?.apply {
            attributes = lp
        }
    }
}
