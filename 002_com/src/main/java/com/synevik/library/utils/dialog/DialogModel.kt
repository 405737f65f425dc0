/*
 * Holds string and drawable resource ids that the dialog builders read, with factories for the
 * permission prompt and the logout error. Fields are mutable and default to the permission values,
 * so a plain new instance already matches permissions().
 */
package com.synevik.library.utils.dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

internal class DialogModel {
    @StringRes
    var dialogTitle: Int = R.string.hc_permissions_content

    @StringRes
    var dialogOkTitle: Int = R.string.hc_permissions_ok

    @StringRes
    var dialogCancelTitle: Int = R.string.hc_permissions_cancel

    @DrawableRes
    var icon: Int = R.drawable.ic_hc_attach_file

    companion object {
        fun permissions() = DialogModel().also {
            it.dialogTitle = R.string.hc_permissions_content
            it.dialogOkTitle = R.string.hc_permissions_ok
            it.dialogCancelTitle = R.string.hc_permissions_cancel
            it.icon = R.drawable.ic_hc_attach_file
        }

        /**
         * Leaves dialogCancelTitle at its permissions default; showLogoutErrorDialog never reads
         * it.
         */
        fun logout() = DialogModel().also {
            it.dialogTitle = R.string.hc_chat_deleted_error
            it.dialogOkTitle = R.string.hc_permissions_ok
            it.icon = R.drawable.ic_hc_error
        }
    }
}
