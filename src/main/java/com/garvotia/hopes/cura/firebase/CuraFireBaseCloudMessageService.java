/*
 * Receives Firebase Cloud Messaging callbacks, stores and registers refreshed tokens, and turns
 * data payloads into system notifications. onMessageReceived passes the data map to
 * handleNotification, which branches on the integer "identifier" entry and for some types splits
 * the "body" entry on underscores. On API 26 and above each branch hands the text to
 * NotificationHelper.showNotification. Below 26 it builds a notification with getNotification and
 * posts it under a tag and id chosen per type. For patient-related types on that older path it
 * also starts an encrypted profile image download. The download key "<identifier>~~<tag>" lets
 * imageDownloadListener post the same notification again with the image as its large icon.
 */
package com.garvotia.hopes.cura.firebase;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.webservicehelper.RegisterPushNotificationClientTokenHelper;
import com.garvotia.hopes.cura.NotificationIntentHandler;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.attendence.DataHelperScheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CuraFireBaseCloudMessageService extends FirebaseMessagingService {

    public static final String TAG = "CuraFireBaseCloudMessageService";
    /**
     * One listener serves every download; it gets the builder back as userData, so the builder
     * passed to LoadEncryptedImage must be the same one used for the first post.
     */
    LoadEncryptedImage.IImageDownloaded imageDownloadListener = new LoadEncryptedImage.IImageDownloaded() {
        @Override
        public void ImageDownloaded(String cacheURL, Bitmap imageBitmap, Object userData) {
            try {
                // Does nothing unless a bitmap, a key and a builder all arrived.
                if(imageBitmap != null && !CommonFunctions.isNullOrEmpty(cacheURL) && userData instanceof NotificationCompat.Builder) {
                    NotificationCompat.Builder builder = ((NotificationCompat.Builder) userData);

                    //set large icon
                    builder.setLargeIcon(imageBitmap);

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                    // key format: "<identifier>~~<notification tag>"
                    String[] cacheArray = cacheURL.split("~~");
                    // The key must split into exactly two parts: "6~~1234" gives identifier 6 and
                    // tag "1234". A tag that itself contains "~~" produces more parts, and nothing
                    // is posted.
                    if(cacheArray.length != 2){
                        return;
                    }
                    int identifier = CommonFunctions.getIntValue(cacheArray[0]);

                    // Reuses the tag and id of the first post, so the system replaces that
                    // notification instead of adding a second one.
                    mNotifyMgr.notify(CommonFunctions.convertToString(cacheArray[1]), identifier, builder.build());
                }

            } catch (Exception e) {}
        }
    };

    /**
     * The new token is written to shared preferences first and then sent to the server through
     * RegisterPushNotificationClientTokenHelper.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        Log.d(TAG, "FCM onNewToken");

        //Saving reg id to shared preferences
        SharedPreferenceUtils.setFCMToken(refreshedToken);

        //And we must register the token with the application server
        sendRegistrationToServer(refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage == null) return;

        Log.d(TAG, "FCM onMessageReceived: "+remoteMessage.getFrom());

        // Only data payloads drive notifications here; the notification payload below is just
        // logged.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleNotification(remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    void sendRegistrationToServer(String fcmToken) {
        RegisterPushNotificationClientTokenHelper helper = new RegisterPushNotificationClientTokenHelper();
        helper.updateRegistrationToken(fcmToken);
    }

    /**
     * The "identifier" entry decides the branch; a value that matches none of them shows nothing.
     */
    private void handleNotification(Map<String, String> data) {
        if (data == null) return;

        try{
            //Notification Identifier
            int identifier = CommonFunctions.getIntValue(data.get("identifier"));

            if(identifier == 2){
                String title = CommonFunctions.convertToString(data.get("title"));
                String body = CommonFunctions.convertToString(data.get("body"));

                // With uniqueNotification false, NotificationHelper posts every type under id 1,
                // so on API 26 and above each new message replaces the last. Below 26 each type
                // keeps its own id or tag.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, body, identifier, body, false);
                } else {
                    NotificationCompat.Builder builder = getNotification(title, body, identifier, body);

                    Notification notif  = builder.build();

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancel and then notify under id 2. Types 11 and 20 also use id 2 on this
                    // path, so these three replace one another.
                    mNotifyMgr.cancel(2);
                    mNotifyMgr.notify(2, notif);
                }
            } else if(identifier == 6){
                String title = CommonFunctions.convertToString(data.get("title"));
                String body = CommonFunctions.convertToString(data.get("body"));

                //Split the body
                String[] bodySplit = body.split("_");

                // A body with no underscore gives one part, and the message is dropped.
                if (bodySplit.length < 2)
                    return;

                String patientID = CommonFunctions.convertToString(bodySplit[0]);
                String appDescData = CommonFunctions.convertToString(bodySplit[1]);

                if (Build.VERSION.SDK_INT >= 26) {
                    // The notification shows only the text part, but the whole body is passed as
                    // intent data for the tap handler.
                    NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, appDescData, identifier, body, false);
                } else {
                    NotificationCompat.Builder builder  = getNotification(title, appDescData, identifier, body);

                    Notification notif  = builder.build();

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    // Tagging by patient id keeps one notification per patient for this type, and
                    // a newer one replaces it.
                    mNotifyMgr.cancel(patientID, 6);
                    mNotifyMgr.notify(patientID, 6, notif);

                    //Load Image
                    if(!CommonFunctions.isNullOrEmpty(patientID)){
                        String parameters = "ModuleID=PATIENTPROFILE&RecordID="+patientID+"&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                        // The key part after "~~" equals the tag used just above, which lets the
                        // listener re-post onto the same notification.
                        String key = "6~~"+patientID;

                        LoadEncryptedImage downloadMediaTask = new LoadEncryptedImage(getApplicationContext(),
                                parameters, key, imageDownloadListener, builder);
                        downloadMediaTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    }
                }
            } else if(identifier == 3){ //Content alert
                String title = CommonFunctions.convertToString(data.get("title"));
                String body = CommonFunctions.convertToString(data.get("body"));

                //Split the body
                String[] bodySplit = body.split("_");

                // Fewer than four parts drops the message; parts after the fourth are ignored.
                if (bodySplit.length < 4)
                    return;

                String patientName = CommonFunctions.convertToString(bodySplit[0]);
                String patientID = CommonFunctions.convertToString(bodySplit[1]);
                String moduleDesc = CommonFunctions.convertToString(bodySplit[2]);

                // The count passes through int and back to text, so the shown number is whatever
                // getIntValue parses.
                int recordCount = CommonFunctions.getIntValue(bodySplit[3]);
                String recordCountDesc = CommonFunctions.convertToString(recordCount);

                String appDescData = "You have " + recordCountDesc +" new content ("+moduleDesc+")";
                // The parts are joined with no separator, so different splits of the same
                // characters produce the same tag and replace each other.
                String notifIdentifier = patientName + patientID + moduleDesc;

                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, appDescData, identifier, body, false);
                } else {
                    NotificationCompat.Builder builder  = getNotification(title, appDescData, identifier, body);

                    Notification notif  = builder.build();

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancel(notifIdentifier, 3);
                    mNotifyMgr.notify(notifIdentifier, 3, notif);

                    //Load Image
                    if(!CommonFunctions.ifStringsSame(patientID, "0") && !CommonFunctions.isNullOrEmpty(patientID)){
                        String parameters = "ModuleID=PATIENTPROFILE&RecordID="+patientID+"&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                        String key = "3~~"+notifIdentifier;

                        LoadEncryptedImage downloadMediaTask = new LoadEncryptedImage(getApplicationContext(),
                                parameters, key, imageDownloadListener, builder);
                        downloadMediaTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    }
                }
            } else if(identifier == 9){ //Schedule change
                String title = CommonFunctions.convertToString(data.get("title"));
                String body = CommonFunctions.convertToString(data.get("body"));

                //Split the body
                String[] bodySplit = body.split("_");

                if (bodySplit.length < 3)
                    return;

                String patientName = CommonFunctions.convertToString(bodySplit[0]);
                String patientID = CommonFunctions.convertToString(bodySplit[1]);
                String actionCode = CommonFunctions.convertToString(bodySplit[2]);

                String actionDesc = DataHelperScheduler.getScheduleActionDesc(actionCode);
                String appDescData = patientName+" has been " + actionDesc;

                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, appDescData, identifier, body, false);
                } else {
                    NotificationCompat.Builder builder  = getNotification(title, appDescData, identifier, body);

                    Notification notif  = builder.build();

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancel(patientID, 9);
                    mNotifyMgr.notify(patientID, 9, notif);

                    //Load Image
                    if(!CommonFunctions.isNullOrEmpty(patientID)){
                        String parameters = "ModuleID=PATIENTPROFILE&RecordID="+patientID+"&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                        String key = "9~~"+patientID;

                        LoadEncryptedImage downloadMediaTask = new LoadEncryptedImage(getApplicationContext(),
                                parameters, key, imageDownloadListener, builder);
                        downloadMediaTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    }
                }
            } else if(identifier == 11){ //Staff Hand Book
                String title = CommonFunctions.convertToString(data.get("title"));
                String body = CommonFunctions.convertToString(data.get("body"));
                // The shown text is fixed and the body is not displayed. The body still goes out
                // as intent data on API 26 and above, but the older path passes an empty string.
                String appDescData = "You have new Staff Hand Book";

                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, appDescData, identifier, body, false);
                } else {
                    NotificationCompat.Builder builder = getNotification(title, appDescData, identifier, "");

                    Notification notif  = builder.build();

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancel(2);
                    mNotifyMgr.notify(2, notif);

                    // The handbook count broadcast is sent only on the pre-26 path.
                    broadcastUnReadCount();
                }
            } else if(identifier == 10) {
                String title = CommonFunctions.convertToString(data.get("title"));
                String body = CommonFunctions.convertToString(data.get("body"));

                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, body, identifier, body, false);
                } else {
                    NotificationCompat.Builder builder = getNotification(title, body, identifier, "");

                    Notification notif  = builder.build();

                    NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancel(10);
                    // Identifier 10 keeps its own id, so it does not displace the id-2
                    // notifications on older versions.
                    mNotifyMgr.notify(10, notif);
                }
            } else if(identifier == 20){
                    String title = CommonFunctions.convertToString(data.get("title"));
                    String body = CommonFunctions.convertToString(data.get("body"));

                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationHelper.showNotification(CuraFireBaseCloudMessageService.this, title, body, identifier, body, false);
                    } else {
                        NotificationCompat.Builder builder = getNotification(title, body, identifier, "");

                     Notification notif  = builder.build();

                        NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotifyMgr.cancel(2);
                        mNotifyMgr.notify(2, notif);
                        // Like identifier 11, this posts under id 2 and then asks listeners to
                        // refresh the handbook count.
                        broadcastUnReadCount();
                    }
                }


        }catch (Exception ex){}


    }

    /**
     * Builds a notification with no channel id, which is why it is used only below API 26. The
     * vibration fires here, when the builder is created, not when the notification appears. The
     * content intent is attached only when one could be made.
     */
    private NotificationCompat.Builder getNotification(String title, String body, int id, String bodyData) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CuraFireBaseCloudMessageService.this)
                .setSmallIcon(R.drawable.mynotificationicon_4)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        if (isNotificationEnabled(this)) {
            Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);//0.5 second
        }

        PendingIntent pIntent = getNotificationPendingIntent(CuraFireBaseCloudMessageService.this, id, bodyData);

        if(pIntent != null) {
            builder.setContentIntent(pIntent);
        }
        return builder;
    }

    /**
     * Asks AppOpsManager whether this app may post notifications. The answer is false below
     * KitKat, for a null context, and whenever any reflective step throws.
     */
    public static boolean isNotificationEnabled(Context context)
    {
        if(context == null) return false;

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached through reflection
                Class appOpsClass = null;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // Reading a static field ignores the object argument to Field.get, so the value
                // returned is the op code itself.
                int value = (int)opPostNotificationValue.get(Integer.class);
                // The call checks that op code for this app's uid and package name, and only
                // MODE_ALLOWED counts as enabled.
                return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } else {
                return false;
            }
        }catch (Exception ex){}
        return false;
    }

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * The request code is the identifier, and FLAG_UPDATE_CURRENT is set. Because the action is
     * set to the current time, each intent differs under Intent.filterEquals, so each call gets
     * its own PendingIntent with its own extras instead of overwriting an earlier one of the same
     * type.
     */
    public static PendingIntent getNotificationPendingIntent(Context context, int identifier, String data){
        if(context == null) return null;
        Intent notifIntent = new Intent(context, NotificationIntentHandler.class);

        notifIntent.putExtra("notifDataIdentifier", identifier);
        notifIntent.putExtra("notifDatadata", data);

        // CLEAR_TOP brings an existing NotificationIntentHandler forward and removes the
        // activities stacked above it, instead of stacking a second copy.
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notifIntent.setAction(Long.toString(System.currentTimeMillis()));

        return PendingIntent.getActivity(context, identifier, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast with only an action string; any receiver registered for it can refresh the unread
     * handbook count.
     */
    private void broadcastUnReadCount(){
        sendBroadcast(new Intent("ACTION_UPDATE_HANDBOOK_COUNT"));
    }
}
