package com.telmezo.custom.system;

import android.content.Intent;

/**
 * One kind of system notification hosted by SystemNotificationsService, which forwards its own
 * lifecycle and every start intent to each module.
 */
public interface SystemNotificationModule {
    void onCreate();

    /**
     * Receives every intent the service is started with, so a module must ignore actions it does
     * not own.
     */
    void onIntent(Intent intent, int flags, int startId);

    void onDestroy();
}
