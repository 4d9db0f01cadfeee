/*
 * A bound and started service that hosts notification modules. onCreate injects the ImageLoader,
 * builds the module list, which holds one playback module on channel "playback" with id 1, and
 * calls each module's onCreate. Every start command is handed to every module in list order, and
 * onDestroy tears them down in that same order.
 */
package com.telmezo.custom.system;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telmezo.custom.Application;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule;

import java.util.LinkedList;

import javax.inject.Inject;

public class SystemNotificationsService extends Service {
    @Inject
    ImageLoader _imageLoader;
    private final IBinder binder = new ServiceBinder();
    private LinkedList<SystemNotificationModule> _modules;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first, because the module below receives _imageLoader.
        Application.injector().inject(this);

        // Add module to queue
        _modules = new LinkedList<SystemNotificationModule>();
        _modules.add(new PlaybackSystemNotificationModule(this, "playback", 1, _imageLoader));

        for (SystemNotificationModule module : _modules) {
            module.onCreate();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Pass intents to modules
        for (SystemNotificationModule module : _modules) {
            module.onIntent(intent, flags, startId);
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        for (SystemNotificationModule module : _modules) {
            // Modules take down their notifications before the service itself is destroyed.
            module.onDestroy();
        }

        super.onDestroy();
    }

    public class ServiceBinder extends Binder {
    }
}
