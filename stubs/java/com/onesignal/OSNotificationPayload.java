// Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal): the served SDK needs Google Play
// services and its push server, so under Robolectric its player id never arrives. Own code written
// from the app's calls.
package com.onesignal;

import org.json.JSONObject;

/** A push's content: title, body, and the sender's custom data (null if none). */
public class OSNotificationPayload {
    String title;
    String body;
    public JSONObject additionalData;
}
