/*
 * Shared base for notification modules that post one notification under a fixed id and channel,
 * either as a plain notification or as the service's foreground notification. show and
 * enterForeground stamp the builder with the cached large icon, the dismiss intent and the
 * channel, post it, and then ask the image loader for the real icon, which posts again under the
 * same id when it arrives. A swipe-away fires the dismiss intent, which the service routes back to
 * onIntent; that hides the notification and calls onDismiss. _visible and _lastBuilder track what
 * is on screen, so subclasses and exitForeground can post it again.
 */
package com.telmezo.custom.system.modules;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.telmezo.custom.Application;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.system.SystemNotificationHelper;
import com.telmezo.custom.system.SystemNotificationImageLoader;
import com.telmezo.custom.system.SystemNotificationModule;
import com.telmezo.custom.system.SystemNotificationsService;

public abstract class BaseSystemNotificationModule implements SystemNotificationModule {

    private final SystemNotificationsService _service;
    private final PendingIntent _dismissIntent;
    private final NotificationManagerCompat _notificationManager;
    /**
     * Owns the large icon for this module's notification id; its default comes from
     * backgroundResourceId.
     */
    private final SystemNotificationImageLoader _backgroundImageLoader;
    private final int _notificationId;
    private final String _notificationChannel;
    /**
     * Builder last posted by show or enterForeground; exitForeground posts it again on
     * pre-Lollipop devices, and hide clears it.
     */
    private NotificationCompat.Builder _lastBuilder;
    private boolean _visible;

    public BaseSystemNotificationModule(SystemNotificationsService service, String notificationChannel, int notificationId, ImageLoader imageLoader, int backgroundResourceId) {
        _service = service;
        _notificationChannel = notificationChannel;
        _notificationId = notificationId;
        _notificationManager = NotificationManagerCompat.from(service);
        _backgroundImageLoader = new SystemNotificationImageLoader(
            _service,
            imageLoader,
            _notificationManager,
            _notificationId,
            backgroundResourceId > 0 ? BitmapFactory.decodeResource(_service.getResources(), backgroundResourceId) : null
        );

        _visible = false;
        _dismissIntent = SystemNotificationHelper.createDismissIntent(_service, _notificationId);
        _lastBuilder = null;
    }

    @Override
    public void onCreate() {
        Application.injector().inject(this);
        configureChannel();
    }

    public SystemNotificationsService getService() {
        return _service;
    }

    public Class getServiceClass() {
        return _service.getClass();
    }

    public Resources getResources() {
        return _service.getResources();
    }

    protected String getNotificationChannelId() {
        return _notificationChannel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected abstract NotificationChannel getNotificationChannel();

    public void configureChannel() {
        // Channels exist only from Android O on; older versions skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = getNotificationChannel();
        // A subclass that returns null creates no channel.
        if (channel != null) {
            NotificationManager notificationManager = (NotificationManager) _service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void show(NotificationCompat.Builder builder, String backgroundImageUrl) {
        // The cached image is shown at once so posting never waits for a fetch; load later
        // replaces it, or does nothing if the URL is unchanged.
        builder.setLargeIcon(_backgroundImageLoader.getLastImage());
        builder.setDeleteIntent(_dismissIntent);
        builder.setChannelId(getNotificationChannelId());

        _notificationManager.notify(_notificationId, builder.build());

        // load runs after notify and is given the builder that already carries the delete intent
        // and channel, so any later post from the loader keeps them.
        _backgroundImageLoader.load(backgroundImageUrl, builder);

        _visible = true;
        _lastBuilder = builder;
    }

    public void hide() {
        // Cancelling the loader too stops a late image from posting the removed notification
        // again.
        _notificationManager.cancel(_notificationId);
        _backgroundImageLoader.cancel();

        _visible = false;
        _lastBuilder = null;
    }

    public void onDismiss() {
        // Override this method in child classes to be notified about the notification dismissal
    }

    public void enterForeground(NotificationCompat.Builder builder, String backgroundImageUrl) {
        builder.setLargeIcon(_backgroundImageLoader.getLastImage());
        builder.setDeleteIntent(_dismissIntent);
        builder.setChannelId(getNotificationChannelId());

        // startForeground posts the notification itself, so no separate notify call is needed.
        _service.startForeground(_notificationId, builder.build());

        _backgroundImageLoader.load(backgroundImageUrl, builder);

        _visible = true;
        _lastBuilder = builder;
    }

    public void exitForeground(boolean removeNotification) {
        if (removeNotification) {
            // The pending image is cancelled first so it cannot bring the removed notification
            // back.
            _backgroundImageLoader.cancel();
            _service.stopForeground(true);

            _visible = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on the notification stays up, so _visible keeps its value.
                _service.stopForeground(false);
            } else {
                // Older versions remove the notification here, so the last builder is posted again
                // to keep it shown.
                _service.stopForeground(true);

                // Show notification in previous versions
                if (_lastBuilder == null) {
                    _visible = false;
                } else {
                    _notificationManager.notify(_notificationId, _lastBuilder.build());

                    _visible = true;
                }
            }
        }
    }

    @Override
    public void onIntent(Intent intent, int flags, int startId) {
        // Notification has been dismissed
        if (SystemNotificationHelper.hasBeenDismissed(intent, _notificationId)) {
            hide();
            onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the service also removes this notification and cancels its icon load.
        hide();
    }

    public boolean isVisible() {
        return _visible;
    }
}
