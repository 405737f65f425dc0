/*
 * Builds the notification helper for customer messages from the Android context and
 * ThemeController in the Koin scope, a new SoundProvider, and a fixed Config naming the channel,
 * reply action, group, reply receiver and main activity. Implementing Function2 over Scope and
 * ParametersHolder gives the object the shape of a Koin definition, so it can be registered
 * directly; the parameters are not read.
 */
package com.synevik.library.di

import com.synevik.library.core.HcMessageReplyReceiver
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.notifications.HcNotificationsHelper
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

@Suppress("EXPERIMENTAL_API_USAGE")
internal object NotificationsHelperDefinition : Function2<Scope, ParametersHolder, HcNotificationsHelper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = scope.createNotificationsHelper(parameters)

    private fun Scope.createNotificationsHelper(parameters: ParametersHolder): HcNotificationsHelper {
        return HcNotificationsHelper(
            androidContext(),
            get<ThemeController>(),
            SoundProvider(),
            HcNotificationsHelper.Config(
                channelId = "com.synevik.sdk.ANDROID.customer",
                actionId = "com.synevik.library.ACTION_MESSAGE_REPLY",
                deeplinkIntentCode = 66895,
                groupKey = "customer",
                replyBroadcast = HcMessageReplyReceiver::class.java,
                mainActivityClass = SyneVikMainActivity::class.java
            )
        )
    }
}
