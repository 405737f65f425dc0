/*
 * Preset ways to show an HcBottomPopupView: a warning with tinted icon and text, or a themed
 * message with no icon. Neither resets the other's colors, so a background set by showThemed stays
 * for later warnings.
 */
package com.synevik.library.utils.cancel_popup

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCSystemAlertsTheme
import com.synevik.library.utils.theme_controller.HcColorDelegate

fun HcBottomPopupView.showWarning(message: CharSequence) {
    this.setIconColor(HcColorDelegate.warningColor)
    this.setTextColor(HcColorDelegate.warningColor)
    this.show(R.drawable.ic_hc_warning, message)
}

fun HcBottomPopupView.showThemed(message: CharSequence, theme: HCSystemAlertsTheme) {
    this.setBackGroundColor(theme.toastsBackgroundColor)
    this.setTextColor(theme.toastsTextColor ?: HcColorDelegate.defaultTextColor)
    this.show(text = message)
}
