/*
 * Shows, replaces and removes one app notification. The resource-id overload checks that the icon
 * drawable loads, resolves the title and message strings, and hands off to the String overload.
 * The String overload builds the notification and its tap action and posts it under a single fixed
 * id. Because every post uses that same id, a new notification replaces the last one, and
 * hideNotification removes whichever one is showing.
 */
package com.synevik.library.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.synevik.library.R;
import com.synevik.library.ui.screens.main.SyneVikMainActivity;

public class SyneVikNotificationCenter {

    /**
     * A single fixed id, so each new notification replaces the one before it and hideNotification
     * cancels whichever is showing.
     */
    private static final int NOTIFICATION_ID = 921;

    private static final String CHANNEL_ID = "synevik_notifications";

    public static void showNotification(Context context,
                                 @StringRes int titleResId,
                                 @StringRes int msgResId,
                                 int customIconDrawable) {

        // fall back to the default icon if the custom drawable can't be resolved
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Drawable drawable = context.getDrawable(customIconDrawable);
            } catch (Exception e) {
                // Zero is passed on, and the String overload turns any id of 0 or below into
                // R.drawable.fcm_icon.
                customIconDrawable = 0;
            }
        } else {
            try {
                Drawable drawable = context.getResources().getDrawable(customIconDrawable); // for API levels below 21
            } catch (Exception e) {
                customIconDrawable = 0;
            }
        }
        // Both resource ids are resolved to text here, so the String overload never sees resource
        // ids.
        String titleStr = context.getString(titleResId);
        String msgStr = context.getString(msgResId);
        showNotification(context, titleStr, msgStr, customIconDrawable);
    }

    /**
     * Any icon id of 0 or below is shown as R.drawable.fcm_icon. Tapping opens
     * SyneVikMainActivity and dismisses the notification.
     */
    public static void showNotification(Context context, String title, String msg, int customIconDrawable) {
        Intent resultIntent = new Intent(context, SyneVikMainActivity.class);
        resultIntent.putExtra("REQUEST_NAME", true);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
        // and refreshes its extras. Recent Android versions require the mutability flag to be set
        // explicitly.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // default sound, vibration and lights

        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(customIconDrawable <= 0 ? R.drawable.fcm_icon : customIconDrawable)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. On older versions the channel id given
        // to the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.hc_notification_channel_text), NotificationManager.IMPORTANCE_DEFAULT));
        }
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public static void hideNotification(Context context) {
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(NOTIFICATION_ID);
    }
}
