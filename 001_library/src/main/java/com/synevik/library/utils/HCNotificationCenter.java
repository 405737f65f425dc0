package com.synevik.library.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.util.SparseArray;

import com.synevik.library.utils.emojify.EmojiUtils;
import com.synevik.library.R;
import com.synevik.library.core.SyneVikOptions;
import com.synevik.library.ui.screens.main.SyneVikMainActivity;
import com.synevik.library.utils.push.HCSocketPush;
import com.synevik.library.utils.text.STextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects unread chat messages in static memory and posts them as inbox-style notifications. The
 * collected lists do not survive process death.
 */
public class HCNotificationCenter {
    private static final int NOTIFICATION_ID = 921;
    private static final String GROUP_KEY = "key";
    private static List<CharSequence> issuedMessages = new LinkedList<>();
    /**
     * Per chat id, every message received since that chat was last hidden. The list length drives
     * the "(n)" count in the title.
     */
    private static SparseArray<ArrayList<SimpleMessage>> sUnreadMessages = new SparseArray<>();
    private static String REQUEST_NAME = "REQUEST_NAME";

    /**
     * Cancels the notification posted under chatId, which only the API 24–25 branch uses.
     * isRemoveSummary drops the unread lists of all chats, not just this one.
     */
    public static void hideNotification(Context context, int chatId, boolean isRemoveSummary) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(chatId);
        }
        if (isRemoveSummary) {
            sUnreadMessages.clear();
        } else {
            sUnreadMessages.delete(chatId);
        }
    }

    public static void hideNotification(Context context, int chatId) {
        hideNotification(context, chatId, false);
    }

    public static void hideNotifications(Context context) {
        // Cancels the summary notification id that pre-24 and 26+ post under, and clears every
        // chat's unread list.
        hideNotification(context, NOTIFICATION_ID, true);
    }

    public static void addNotification(Context context, final HCSocketPush item, final SyneVikOptions options) {
        addNotification(context, item, options, null);
    }

    /**
     * A null item is ignored. The message is stored before any avatar download, so it counts even
     * if display comes later.
     */
    public static void addNotification(final Context context, final HCSocketPush item, final SyneVikOptions options, Uri sound) {
        if (item == null) {
            return;
        }

        final String message = item.getText();
        issuedMessages.add(message);

        final int chatId = item.getChatId();

        ArrayList<SimpleMessage> mMessagesList;
        ArrayList<SimpleMessage> tempMessages = sUnreadMessages.get(chatId);
        if (tempMessages != null) {
            tempMessages.add(new SimpleMessage(item.getAuthorName(), message));
            sUnreadMessages.put(chatId, tempMessages);
            mMessagesList = tempMessages;
        } else {
            ArrayList<SimpleMessage> newList = new ArrayList<>();
            newList.add(new SimpleMessage(item.getAuthorName(), message));
            sUnreadMessages.put(chatId, newList);
            mMessagesList = newList;
        }

        // The live list is captured, so messages added before the download finishes also appear.
        final ArrayList<SimpleMessage> finalMessagesList = mMessagesList;
        // Downloads the avatar off the main thread and builds the notification on it. A download
        // error still posts the notification, just without the avatar.
        if (item.getAvatarUrl() != null) {
            HCImageUtils.downLoadImage(context, item.getAvatarUrl())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String uri) {
                            show(context, message, uri, chatId, item.getOrganization(), item.getFrom(), finalMessagesList, true, options, sound);

                        }

                        @Override
                        public void onError(Throwable e) {
                            show(context, message, null, chatId, item.getOrganization(), item.getFrom(), finalMessagesList, true, options, sound);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            show(context, message, null, chatId, item.getOrganization(), item.getFrom(), finalMessagesList, true, options, sound);
        }
    }

    private static void show(final Context context, String message, String avatarUri, final int chatId, String organizationTitle,
                             String authorName, ArrayList<SimpleMessage> messagesList, boolean isAllowVibration,
                             SyneVikOptions syneVikOptions, Uri notificationSound) {

        // A null sound means the default notification ringtone.
        Uri sound = (notificationSound == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : notificationSound;
        // Without an organisation the channel title from options is used, so options must not be
        // null.
        organizationTitle = organizationTitle != null ? organizationTitle : syneVikOptions.getNotificationsChannelTitle();
        int bgColor = syneVikOptions.getNotificationsLargeIconBgColor();

        Bitmap largeBitmap;
        if (avatarUri != null) {
            // If the avatar cannot be loaded, placeholder text from the author name is drawn
            // instead.
            Bitmap bitmap = HCImageUtils.getCroppedBitmap(HCImageUtils.bitmapFromUri(avatarUri), 50, 50, 50);
            if (bitmap != null) {
                largeBitmap = bitmap;
            } else {
                largeBitmap = HCImageUtils.drawTextToBitmap(context, STextUtils.getPlaceholderText(authorName), null, bgColor);
            }
        } else {
            largeBitmap = HCImageUtils.drawTextToBitmap(context, STextUtils.getPlaceholderText(authorName), null, bgColor);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        message = EmojiUtils.INSTANCE.emojify(message);

        // Intent which opens chat screen on notification clicks
        Intent resultIntent = new Intent(context, SyneVikMainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        resultIntent.putExtras(syneVikOptions.toBundle());
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent. The latest call's extras replace earlier ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        StringBuilder lastBuilder = new StringBuilder();
        // For example, 3 unread messages from "Support" gives "(3) Support".
        lastBuilder.append("(").append(messagesList.size()).append(") ").append(organizationTitle);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.ANDROID_CHANNEL_ID)
                .setSmallIcon(R.drawable.hc_logo)
                .setGroupSummary(true)
                .setLargeIcon(largeBitmap)
                .setContentIntent(resultPendingIntent)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(lastBuilder.toString())
                .setGroup(GROUP_KEY);

        // Callers shown here always pass true.
        if (isAllowVibration) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        // Before API 24 one summary is posted under NOTIFICATION_ID. Each call replaces it with
        // the current chat's lines.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(organizationTitle);
            for (SimpleMessage m : messagesList) {
                String line = m.getName() + ": " + m.getMessage();
                style.addLine(line);
            }

            builder.setStyle(style);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.InboxStyle messageStyle = new NotificationCompat.InboxStyle();
            for (SimpleMessage m : messagesList) {
                String line = m.getName() + ": " + m.getMessage();
                messageStyle.addLine(line);
            }

            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, NotificationUtils.ANDROID_CHANNEL_ID)
                    .setContentTitle(lastBuilder.toString())
                    .setContentText(message)
                    .setSmallIcon(R.drawable.hc_logo)
                    .setStyle(messageStyle)
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setLargeIcon(largeBitmap)
                    .setContentIntent(resultPendingIntent)
                    .setGroup(GROUP_KEY);
            if (isAllowVibration) {
                nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            }

            notificationManager.notify(chatId, nb.build());
        } else {

            // On API 26+ sound, vibration, lights and priority come from the channel, not the
            // builder. Once a channel id exists, later sound changes to it are not applied by the
            // platform.
            NotificationUtils mNotificationUtils = new NotificationUtils(context, sound);
            Notification.InboxStyle messageStyleMessage = new Notification.InboxStyle();
            for (SimpleMessage m : messagesList) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(m.getName()).append(": ").append(m.getMessage());
                String line = stringBuilder.toString();
                messageStyleMessage.addLine(line);
            }

            Notification.Builder nb = new Notification.Builder(context, NotificationUtils.ANDROID_CHANNEL_ID)
                    .setSmallIcon(R.drawable.hc_logo)
                    .setGroupSummary(true)
                    .setLargeIcon(largeBitmap)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setContentText(message)
                    .setContentTitle(lastBuilder.toString())
                    .setGroup(GROUP_KEY);

            nb.setStyle(messageStyleMessage);
            // Posted under NOTIFICATION_ID, so each chat replaces the previous summary.
            mNotificationUtils.getManager().notify(NOTIFICATION_ID, nb.build());

        }

    }

    /**
     * One inbox line, shown as "name: message".
     */
    public static class SimpleMessage {
        private String name;
        private String message;

        public SimpleMessage(String name, String message) {
            this.name = name;
            this.message = message;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class NotificationUtils extends ContextWrapper {

        /**
         * Builders on every API level post to this id, so it must match the created channel.
         */
        public static final String ANDROID_CHANNEL_ID = "com.synevik.agent.ANDROID";

        private NotificationManager mManager;

        public NotificationUtils(Context base, Uri sound) {
            super(base);
            // Channels exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannels(sound);
            }
        }

        @RequiresApi(api = 26)
        public void createChannels(Uri sound) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    getString(R.string.allow_messages_notifications), NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GRAY);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .build();
            androidChannel.setSound(sound, attributes);

            getManager().createNotificationChannel(androidChannel);
        }

        /**
         * Created on first use and cached for this wrapper's lifetime.
         */
        private NotificationManager getManager() {
            if (mManager == null) {
                mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return mManager;
        }
    }
}
