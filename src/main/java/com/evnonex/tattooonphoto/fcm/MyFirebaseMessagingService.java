package com.evnonex.tattooonphoto.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnonex.tattooonphoto.Activity.MainActivity;
import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.Utils.AdUtils;

import java.util.Map;

/**
 * A notification is shown only when remoteMessage.getNotification() is non-null. Otherwise the data fields are
 * read but nothing is displayed.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "tattooonphoto";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Both stay null unless the data map has the package key. If the package key is present
        // without the banner key, mBannerUrl is still null, so MainActivity must accept missing
        // extras.
        String mPackageName = null;
        String mBannerUrl = null;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            // The banner URL is only taken along with a package name
            if (data.containsKey(AdUtils.APP_PACKAGE_NAME)){
                mPackageName = data.get(AdUtils.APP_PACKAGE_NAME);
                mBannerUrl = data.get(AdUtils.APP_BANNER_URL);
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            String mTitle = remoteMessage.getNotification().getTitle();
            String mBody = remoteMessage.getNotification().getBody();
            sendNotification(mPackageName, mBannerUrl, mBody, mTitle);
        }

    }


    /**
     * Create and show a simple notification containing the received FCM message.
     * @param mPackageName package name passed on to MainActivity
     * @param mBannerUrl banner URL passed on to MainActivity
     * @param messageBody FCM message body received.
     * @param mTitle notification title
     */
    private void sendNotification(String mPackageName, String mBannerUrl, String messageBody, String mTitle) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(AdUtils.APP_PACKAGE_NAME, mPackageName);
        intent.putExtra(AdUtils.APP_BANNER_URL, mBannerUrl);

        // If MainActivity is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once. FLAG_UPDATE_CURRENT gives an
        // unsent one this message's extras, as the notification below replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.fcm_tattoo)
                        .setContentTitle(mTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the builder's channelId, or nothing shows on Oreo and later.
            // Creating it again on every message leaves an existing channel unchanged.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID means each new message replaces the previous notification rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
