package com.garvotia.hopes.cura.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.view.home.HomeActivity

/**
 * Each show method creates a channel and posts only on API 26 and above, because
 * NotificationChannel does not exist earlier. On older devices the call returns without posting
 * anything.
 */
object NotificationUtils {

    /**
     * Common Constants
     */
    const val EXTRA_NOTIFICATION_ID: String = "EXTRA_NOTIFICATION_ID"
    const val ACTION_CHECK_IN: String = "ACTION_CHECK_IN"


    /**
     * NotificationChannelID and NotificationID for new Message
     */
    const val CHANNEL_ID_MESSAGE: String = "100" // Channel id and notification id is the same
    /**
     * Channel ids must be Strings and notify ids must be Ints, so each kind keeps a matching pair.
     * Posting again under the same Int replaces the notification already shown for that kind.
     */
    const val NOTIFICATION_ID_MESSAGE: Int = 100


    /**
     * NotificationChannelID and NotificationID for Vacant Shift
     */
    const val CHANNEL_ID_VACANT: String = "200" // Channel id and notification id is the same
    const val NOTIFICATION_ID_VACANT: Int = 200


    /**
     * NotificationChannelID and NotificationID for Vacant Shift Status
     */
    const val CHANNEL_ID_VACANT_STATUS: String = "300" // Channel id and notification id is the same
    const val NOTIFICATION_ID_VACANT_STATUS: Int = 300


    /**
     * Shows general notification
     * @param ctx Context
     * @param messageTitle message title
     * @param messageBody message body
     * @param pendingIntent tap action
     */
    @JvmStatic
    fun showGeneralNotification(ctx: Context, messageTitle: String, messageBody: String, pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            // Creating a channel whose id already exists performs no operation. Changing the
            // importance here later does not alter a channel that already exists on the device.
            val channel = NotificationChannel(
                    ctx.getString(R.string.default_notification_channel_id),
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH).apply {
                description = "channel_description"
            }
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)

            // Request code 0 and the same home Intent make every home notification in this object
            // share one PendingIntent. FLAG_UPDATE_CURRENT refreshes that one PendingIntent instead of
            // creating another.
            val homePendingIntent = PendingIntent.getActivity(ctx, 0, getHomeIntent(ctx), PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationBuilder = NotificationCompat.Builder(ctx, CHANNEL_ID_MESSAGE)
                    .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
            // Because the id is fixed, a new message notice overwrites the previous one rather
            // than stacking beside it.
            with(NotificationManagerCompat.from(ctx)) {
                //OUTLINE: Should consider increasing id number here
                notify(NOTIFICATION_ID_MESSAGE, notificationBuilder.build())
            }
        }
    }


    /**
     * Shows New Incoming Contact Messages
     * @param ctx Context
     * @param messageTitle String value message
     * @param messageBody String value message
     */
    fun showNewIncomingContactMessage(ctx: Context, messageTitle: String, messageBody: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    ctx.getString(R.string.default_notification_channel_id),
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH).apply {
                description = "channel_description"
            }

            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)

            // Tapping opens HomeActivity, not the specific conversation.
            val pendingIntent = PendingIntent.getActivity(ctx, 0, getHomeIntent(ctx), PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationBuilder = NotificationCompat.Builder(ctx, CHANNEL_ID_MESSAGE)
                    .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

            with(NotificationManagerCompat.from(ctx)) {
                //OUTLINE: Should consider increasing id number here
                notify(NOTIFICATION_ID_MESSAGE, notificationBuilder.build())
            }
        }
    }


    /**
     * Shows  New Incoming Group Messages
     * @param ctx Context
     * @param messageTitle String value message
     * @param messageBody String value message
     */
    fun showNewIncomingGroupMessage(ctx: Context, messageTitle: String, messageBody: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    CHANNEL_ID_MESSAGE, //This channel id be the same as notification id
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH).apply {
                description = "channel_description"
            }

            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)

            // This uses the same shared PendingIntent as the contact method.
            val pendingIntent = PendingIntent.getActivity(ctx, 0, getHomeIntent(ctx), PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationBuilder = NotificationCompat.Builder(ctx, CHANNEL_ID_MESSAGE)
                    .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

            with(NotificationManagerCompat.from(ctx)) {
                //OUTLINE: Should consider increasing id number here
                notify(NOTIFICATION_ID_MESSAGE, notificationBuilder.build())
            }
        }
    }


    /**
     * Shows new vacant shift available
     * @param ctx Context
     * @param messageTitle String value message
     * @param messageBody String value message
     */
    fun showNewVacantShiftAvailable(ctx: Context, messageTitle: String, messageBody: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vacant shift notices get their own channel, so the user can mute them separately
            // from messages.
            val channel = NotificationChannel(
                    CHANNEL_ID_VACANT,
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH).apply {
                description = "channel_description"
            }

            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)

            val pendingIntent = PendingIntent.getActivity(ctx, 0, getHomeIntent(ctx), PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationBuilder = NotificationCompat.Builder(ctx, CHANNEL_ID_VACANT)
                    .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

            with(NotificationManagerCompat.from(ctx)) {
                //OUTLINE: Should consider increasing id number here
                notify(NOTIFICATION_ID_VACANT, notificationBuilder.build())
            }
        }
    }


    /**
     * Shows new vacant shift status available
     * @param ctx Context
     * @param messageTitle String value message
     * @param messageBody String value message
     */
    fun showNewVacantShiftStatusAvailable(ctx: Context, messageTitle: String, messageBody: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Status updates have a third channel, separate from both messages and new vacant
            // shifts.
            val channel = NotificationChannel(
                    CHANNEL_ID_VACANT_STATUS,
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH).apply {
                description = "channel_description"
            }

            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)

            val pendingIntent = PendingIntent.getActivity(ctx, 0, getHomeIntent(ctx), PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationBuilder = NotificationCompat.Builder(ctx, CHANNEL_ID_VACANT_STATUS)
                    .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

            with(NotificationManagerCompat.from(ctx)) {
                //OUTLINE: Should consider increasing id number here
                notify(NOTIFICATION_ID_VACANT_STATUS, notificationBuilder.build())
            }
        }
    }


    /**
     *
     * @param ctx Context
     * @return intent
     */
    fun getHomeIntent(ctx: Context): Intent {
        // Every call resets the shared HomeActivity.ResidentListType to "ACT". This happens when
        // the Intent is built, not when the notification is tapped.
        HomeActivity.ResidentListType = "ACT"
        val intent = Intent(ctx, HomeActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-Activity Context such as a
        // messaging service. CLEAR_TOP reuses an existing HomeActivity and finishes activities
        // above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        return intent
    }

}
