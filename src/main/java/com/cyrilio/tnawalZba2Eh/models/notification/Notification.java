/*
 * Read-only record of a notification's text, time and date strings, and an active flag, all set in
 * the constructor.
 */
package com.cyrilio.tnawalZba2Eh.models.notification;

public class Notification {
    private String time;
    private String date;
    private boolean notificationActive;

    private String notification;

    /**
     * The notification text comes first here, ahead of time, date and the flag.
     */
    public Notification(String notification,String time, String date, boolean notificationActive) {
        this.notification=notification;
        this.time = time;
        this.date = date;
        this.notificationActive = notificationActive;
    }

    public String getNotification() {
        return notification;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public boolean isNotificationActive() {
        return notificationActive;
    }


}
