/*
 * Starts the app's messaging, token and job services under Robolectric and calls their callbacks
 * directly. The messaging test checks that only a message with a notification part posts a
 * notification, on the app's own channel. That notification's tap Intent must reopen MainActivity
 * with the promotion keys from the message's data map. The token test compares the log line with
 * the token FirebaseInstanceId returns, and the job test checks that both job callbacks return
 * false.
 */
package com.evnonex.tattooonphoto.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evnonex.tattooonphoto.Activity.MainActivity;
import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.Utils.AdUtils;
import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** Push messages, the token refresh and the scheduled job. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void aPushedNotificationShowsAndOpensTheFirstScreenWithThePromotion() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put(AdUtils.APP_PACKAGE_NAME, "org.example.promoted");
        data.put(AdUtils.APP_BANNER_URL, "https://example.org/banner.png");

        // A data-only message, with a null notification part, must post nothing.
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("New app", "Try it")));
        // Notifications are read by id; the newer message below posts under the same id 0 and
        // replaces this one.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New app", shadowOf(notification).getContentTitle());
        assertEquals("Try it", shadowOf(notification).getContentText());
        assertEquals(R.drawable.fcm_tattoo, notification.getSmallIcon().getResId());
        // The channel id comes from a string resource, and a channel with that id must exist on
        // the manager.
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // getSavedIntent reads the Intent held inside the notification's PendingIntent.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("org.example.promoted", opened.getStringExtra(AdUtils.APP_PACKAGE_NAME));
        assertEquals("https://example.org/banner.png", opened.getStringExtra(AdUtils.APP_BANNER_URL));

        // A newer message, before the first is tapped, opens with its own promotion.
        data.put(AdUtils.APP_PACKAGE_NAME, "org.example.newer");
        service.onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("Newer app", "Try it")));
        // The newer message's tap Intent must carry its own package name, so the extras are not
        // kept from the first message.
        opened = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("org.example.newer", opened.getStringExtra(AdUtils.APP_PACKAGE_NAME));
    }

    @Test
    public void theTokenRefreshReadsAndLogsTheToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // The first log line under the tag must be "Refreshed token: " followed by the current
        // token.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }

    @Test
    public void theScheduledJobReportsNoWorkLeftAndNoRetry() {
        MyJobService service = Robolectric.setupService(MyJobService.class);
        // The empty interface is implemented inline; the job callbacks receive only this object.
        JobParameters job = new JobParameters() {
        };
        // false from onStartJob means no work is still running; false from onStopJob asks for no
        // retry.
        assertFalse(service.onStartJob(job));
        assertFalse(service.onStopJob(job));
    }
}
