/*
 * Builds service PendingIntents that carry a notification id extra and reads dismissal intents
 * back. createDismissIntent targets SystemNotificationsService with the dismiss action, and
 * hasBeenDismissed checks for that action and, in its second form, the id as well.
 */
package com.telmezo.custom.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public abstract class SystemNotificationHelper {

    public static PendingIntent createDismissIntent(Context context, int notificationId) {
        Intent dismissIntent = new Intent("com.telmezo.custom.prod.app_52685.SystemNotificationsService.ACTION_DISMISS", null, context, SystemNotificationsService.class);

        return createPendingIntent(context, notificationId, dismissIntent);
    }

    public static PendingIntent createPendingIntent(Context context, int notificationId, Intent intent) {
        intent.putExtra("notification_id", notificationId);
        // The notification id is also the request code, so each id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT puts the new extras on an existing one for the same id and intent.
        return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int getSystemNotificationId(Intent intent) {
        // A null intent and a missing extra both give 0.
        return intent != null ? intent.getIntExtra("notification_id", 0) : 0;
    }

    public static boolean hasBeenDismissed(Intent intent) {
        return "com.telmezo.custom.prod.app_52685.SystemNotificationsService.ACTION_DISMISS".equals(intent != null ? intent.getAction() : null);
    }

    public static boolean hasBeenDismissed(Intent intent, int filterNotificationId) {
        // Both checks must pass, so a dismissal for notification 1 gives false when
        // filterNotificationId is 2.
        return hasBeenDismissed(intent) && getSystemNotificationId(intent) == filterNotificationId;
    }

}
