package com.synevik.library.di

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import com.synevik.library.utils.notifications.HcNotificationsHelper

/**
 * The notification sound is the device's default one: the options offer no sound of the host's
 * own, so there is no custom sound.
 */
internal class SoundProvider : HcNotificationsHelper.SoundProvider {

    override fun getDefaultSoundUri(context: Context): Uri =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    override fun getCustomSoundUri(): Uri? = null
}
