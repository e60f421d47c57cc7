/*
 * Handles each OneSignal notification before the SDK shows it. It displays the notification
 * through its own override settings, logs the Android notification id the display returns, and
 * reports it as handled.
 */
package com.cyrilio.tnawalZba2Eh.one_signal;

import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class MyNotificationExtenderService extends NotificationExtenderService {
   
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        // This extender returns the builder untouched, so the notification appears exactly as the
        // SDK built it.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                return builder;
            }
        };

        // Push the notification to the OneSignal notification area
        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        // This reads displayedResult straight away, so it relies on displayNotification returning
        // a result.
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);
        
        // Return true to tell the SDK that the notification has been handled/overridden
        return true;
    }
}
