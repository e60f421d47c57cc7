package com.cyrilio.tnawalZba2Eh.one_signal;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    /**
     * Callback to implement in your app to handle when a notification is
     * received while your app running in the foreground.
     *
     * @param notification The {@link OSNotification} object representing a notification that
     *                     was received.
     */
    @Override
    public void notificationReceived(OSNotification notification) {
        // additionalData is null when the push carries no custom data, hence the check below.
        JSONObject data = notification.payload.additionalData;
        Log.d("mm_notification", "notificationReceived: " + data);
        if (data != null) {
            Log.d("mm_n", "notificationReceived: " + "Received");
            // The null fallback makes a missing "name" come back as null, so only present values
            // are logged. This handler only logs.
            String customKey = data.optString("name", null);
            if (customKey != null)
                Log.d("OneSignalExample", "customkey set with value: " + customKey);
        }
    }

}
