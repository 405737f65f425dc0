/*
 * Shows a push notification when this receiver gets a broadcast carrying an HCPushDataModel under
 * "data". The broadcast's result code, which earlier receivers of an ordered broadcast can change,
 * decides whether it is shown. The helper that shows it comes lazily from the hcKoin container
 * under the "customer" qualifier.
 */
package com.synevik.library.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.hcKoin
import com.synevik.library.utils.notifications.HcNotificationsHelper
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

open class HcNotificationResultReceiver(
    private val backStackIntents: List<Intent?>? = null
) : BroadcastReceiver(), KoinComponent {
    private val notificationsHelperLazy: Lazy<HcNotificationsHelper> = inject(
        qualifier = named("customer"),
    )
    private fun getNotificationsHelper(): HcNotificationsHelper = notificationsHelperLazy.value

    override fun getKoin(): Koin = hcKoin()

    override fun onReceive(context: Context, i: Intent) {
        val resultCode = resultCode
        // Without a parcelable push under "data" the receiver returns and shows nothing.
        val pushData: HCPushDataModel = i.getParcelableExtra("data") ?: return

        // Any result other than RESULT_OK suppresses the notification. backStackIntents is passed
        // on without its null entries, and may itself be null.
        if (resultCode == Activity.RESULT_OK) {
            getNotificationsHelper().showNotification(context, pushData, backStackIntents?.filterNotNull())
        }
    }
}
