/*
 * Shows a themed dialog that lists knowledge-base languages with the current one checked, then
 * reports either the picked language tag or a cancel. onCreateView inflates the binding that every
 * later step reads through getBinding. onViewCreated then applies the theme colors and fills the
 * list. Selecting a row and tapping cancel each run their callback before dismissing. The dialog
 * also dismisses itself on pause, so it never outlives the screen being backgrounded.
 */
package com.synevik.library.utils.locale_picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.databinding.DialogHcLocalePickerBinding
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.locale_picker.adapters.KbLocalePickerAdapter
import com.synevik.library.utils.theme_controller.ThemeController

class KbLocalePickerDialog(
    private val themeController: ThemeController,
    private val languages: List<KbConfigData.Language>,
    private val currentSelectedCode: String?,
    private val okAction: ((String) -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : DialogFragment(), ThemeController.Listener {

    private var binding: DialogHcLocalePickerBinding? = null
    /**
     * Throws until onCreateView has set binding, so it may only be called from onCreateView
     * onward.
     */
    private fun getBinding(): DialogHcLocalePickerBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogHcLocalePickerBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        // Colors are applied once here, with the controller given at construction; the binding
        // must already exist.
        onThemeChanged(themeController)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // With nothing to choose from, the dialog closes at once and neither callback runs.
        if (languages.isEmpty()) {
            dismiss()
            return
        }

        getBinding().list.run {
            layoutManager = LinearLayoutManager(context)
            adapter = KbLocalePickerAdapter(themeController, object : KbLocalePickerAdapter.Listener {
                override fun onLocaleSelected(locale: String) {
                    // The adapter passes the row's langTag; for example, picking the row tagged
                    // "de" calls okAction("de") and then dismisses.
                    okAction?.invoke(locale)
                    dismiss()
                }
            }).also {
                it.setItems(languages)
                it.selectLocale(currentSelectedCode)
            }
        }

        getBinding().cancelButton.setOnClickListener { onCancelClick(this, view) }
    }


    override fun onThemeChanged(themeController: ThemeController) {
        getBinding().run {
            cardView.setCardBackgroundColor(themeController.getColor("systemAlerts.backgroundColor"))
            titleText.setTextColor(themeController.getColor("systemAlerts.messageTextColor"))
            cancelButton.setTextColor(themeController.getColor("systemAlerts.cancelTextColor"))
        }
    }


    override fun onPause() {
        super.onPause()
        // Dismissing here means neither okAction nor cancelAction runs when the user leaves the
        // screen with the dialog open.
        dismiss()
    }

    companion object {

        private fun onCancelClick(dialog: KbLocalePickerDialog, view: View) {
            dialog.cancelAction?.invoke()
            dialog.dismiss()
        }
    }
}
