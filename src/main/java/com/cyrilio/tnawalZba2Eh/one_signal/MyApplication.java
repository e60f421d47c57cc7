package com.cyrilio.tnawalZba2Eh.one_signal;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

/**
 * The app's Application: keeps the application context for code without one, and starts the push
 * SDK with MyNotificationReceivedHandler.
 */
public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .init();
    }
}
