// Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal): the served SDK needs Google Play
// services and its push server, so under Robolectric its player id never arrives. Own code written
// from the app's calls.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Receives a push as a start intent with string extras "title", "body" and "additionalData" (a JSON
 * object), lets the subclass process it (showing it itself when it returns false), then tells the
 * app's NotificationReceivedHandler.
 */
public abstract class NotificationExtenderService extends Service {

    private static final String CHANNEL_ID = "push";

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private OSNotificationPayload payload;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        payload = new OSNotificationPayload();
        payload.title = intent.getStringExtra("title");
        payload.body = intent.getStringExtra("body");
        String data = intent.getStringExtra("additionalData");
        try {
            payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            payload.additionalData = null;
        }
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = payload;
        if (!onNotificationProcessing(received)) {
            displayNotification(new OverrideSettings());
        }
        if (OneSignal.notificationReceivedHandler != null) {
            OSNotification notification = new OSNotification();
            notification.payload = payload;
            OneSignal.notificationReceivedHandler.notificationReceived(notification);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Posts the current push as a notification, with the settings' extender applied. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(appName).build());
        int icon = getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(payload.title != null ? payload.title : appName)
                .setContentText(payload.body)
                .setAutoCancel(true);
        if (overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = new Random().nextInt(Integer.MAX_VALUE);
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
