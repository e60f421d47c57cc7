// Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal): the served SDK needs Google Play
// services and its push server, so under Robolectric its player id never arrives. Own code written
// from the app's calls.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
