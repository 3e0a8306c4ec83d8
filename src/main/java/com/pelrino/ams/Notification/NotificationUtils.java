/*
 * Gives screens one static call that clears the app's status bar notifications through the system
 * notification manager; any valid context works.
 */
package com.pelrino.ams.Notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    // Removes every notification this app has shown.
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
