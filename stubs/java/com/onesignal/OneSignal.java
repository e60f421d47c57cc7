// Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal): the served SDK needs Google Play
// services and its push server, so under Robolectric its player id never arrives. Own code written
// from the app's calls.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    static NotificationReceivedHandler notificationReceivedHandler;
    private static final List<IdsAvailableHandler> waiting = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Answers on the main thread with this install's player id and no push token; before init, once init runs. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        waiting.add(handler);
        if (appContext != null) {
            answerWaiting();
        }
    }

    private static void answerWaiting() {
        final String playerId = playerId();
        final List<IdsAvailableHandler> handlers = new ArrayList<>(waiting);
        waiting.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IdsAvailableHandler handler : handlers) {
                handler.idsAvailable(playerId, null);
            }
        });
    }

    /** A random id made on first use and kept in preferences for the life of the install. */
    private static String playerId() {
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String id = prefs.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", id).apply();
        }
        return id;
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler receivedHandler;

        Builder(Context context) {
            this.context = context;
        }

        /** Notifications are always shown in the notification area, the one option here. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** There is no push subscription to drop. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            if (receivedHandler != null) {
                notificationReceivedHandler = receivedHandler;
            }
            if (!waiting.isEmpty()) {
                answerWaiting();
            }
        }
    }
}
