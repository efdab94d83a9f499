/*
 * Posts notifications through a single fixed channel for callers on API 26 and above.
 * showNotification first builds a tap intent that opens NotificationIntentHandler with the
 * identifier and raw data as extras, then vibrates. It then creates or refreshes the channel
 * through createNotificationChannel and posts with high priority. The uniqueNotification flag
 * decides whether each call replaces the previous notification or adds a new one.
 */
package com.garvotia.hopes.cura.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.garvotia.hopes.cura.NotificationIntentHandler;
import com.garvotia.hopes.cura.R;

public class NotificationHelper {
    public static void showNotification(Context context, String title, String body, int identifier, String data, boolean uniqueNotification) {
        PendingIntent resultIntent = getNotificationPendingIntent(context, identifier, data, uniqueNotification);

        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The vibration runs before posting and is separate from the channel's vibration, and
            // any failure, such as a missing vibrator service, is ignored.
            v.vibrate(500);
        } catch (Exception e) {}

        // Returns null below API 26; the builder accepts a null channel id on those versions.
        String channelId = createNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentIntent(resultIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With uniqueNotification false, every call reuses id 1 and replaces the last one. With it
        // true, the id is the low 32 bits of the current time in milliseconds, so calls made in
        // different milliseconds each keep their own notification.
        mNotifyMgr.notify(uniqueNotification ? (int) System.currentTimeMillis() : 1, builder.build());
    }


    /**
     * Calling this again with the same channel id does not create a duplicate: the platform keeps
     * the existing channel and only updates its name and description, so the user's own settings
     * for the channel stay in place.
     */
    public static String createNotificationChannel(Context context) {

        // NotificationChannels are required for Notifications on O (API 26) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence channelName = "Application_name";
            // The user-visible description of the channel.
            String channelDescription = channelName + " Alert";
            int channelImportance = NotificationManager.IMPORTANCE_HIGH;
            boolean channelEnableVibrate = true;
            // Initializes NotificationChannel.
            NotificationChannel notificationChannel =
                    new NotificationChannel("Channel_id", channelName, channelImportance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableVibration(channelEnableVibrate);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            return "Channel_id";
        } else {
            return null;
        }
    }

    public static PendingIntent getNotificationPendingIntent(Context context, int identifier, String data, boolean uniqueNotification) {
        if (context == null) return null;
        Intent notifIntent = new Intent(context, NotificationIntentHandler.class);

        notifIntent.putExtra("notifDataIdentifier", identifier);
        notifIntent.putExtra("notifDatadata", data);

        notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notifIntent.setAction(Long.toString(System.currentTimeMillis()));

        // The request code is the identifier, and the time-based action keeps each PendingIntent
        // separate, as in the service's own version of this method.
        return PendingIntent.getActivity(context, identifier, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
