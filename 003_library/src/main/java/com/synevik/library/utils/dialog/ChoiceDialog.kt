/*
 * Shows a choice dialog with an optional title, message and up to two buttons, all set up in the
 * constructor. Any null text hides its view, and a null button text also leaves that button
 * without a click listener. Back press, outside touch and the cancel button all reach the cancel
 * listener, so cancelAction runs once on each of those paths. The OK button runs okAction and then
 * dismisses without running cancelAction.
 */
package com.synevik.library.utils.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.synevik.library.databinding.DialogHcLayoutBinding

internal class ChoiceDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val okText: String? = null,
    private val cancelText: String? = null,
    private val okAction: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    private val binding: DialogHcLayoutBinding

    init {
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogHcLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The transparent window background leaves the layout's own background as the only visible
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(true)
        setOnCancelListener(::handleCancel)
        bindContent()
    }

    private fun bindContent() = with(binding) {
        if (title == null) {
            titleText.visibility = View.GONE
        } else {
            titleText.text = title
        }

        if (message == null) {
            messageText.visibility = View.GONE
        } else {
            messageText.text = message
        }

        if (okText == null) {
            okButton.visibility = View.GONE
        } else {
            okButton.setOnClickListener(::handleOkClick)
            okButton.text = okText
        }

        if (cancelText == null) {
            cancelButton.visibility = View.GONE
        } else {
            cancelButton.setOnClickListener(::handleCancelClick)
            cancelButton.text = cancelText
        }
    }

    private fun handleCancel(dialog: DialogInterface?) {
        cancelAction?.invoke()
    }

    private fun handleCancelClick(view: View?) {
        // cancel() fires the listener set in init, so cancelAction runs from handleCancel and not
        // here.
        cancel()
    }

    private fun handleOkClick(view: View?) {
        okAction?.invoke()
        // dismiss() does not fire the cancel listener, so cancelAction is not also run after OK.
        dismiss()
    }
}
