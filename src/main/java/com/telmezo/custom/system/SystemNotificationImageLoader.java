/*
 * Loads the large icon for one notification as a Glide target, then posts that notification again
 * once the bitmap arrives. load records the URL and the builder to use and starts the fetch. The
 * two callbacks store the result and notify under the fixed id, but only while a load is pending.
 * cancel and hide-style callers turn off that pending flag, so a late result only updates the
 * cached image.
 */
package com.telmezo.custom.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.util.ObjectUtil;

public class SystemNotificationImageLoader extends SimpleTarget<Bitmap> {

    private final Context _context;
    private final NotificationManagerCompat _manager;
    private final ImageLoader _imageLoader;
    private final Bitmap _defaultImage;
    private final int _notificationId;
    /**
     * Image shown in the notification now; it starts as the default, which may be null.
     */
    private Bitmap _lastImage;
    private String _lastImageUrl;
    private NotificationCompat.Builder _builder;
    /**
     * True from the start of a fetch until its first callback or a cancel; only while it is set
     * does a callback post the notification again.
     */
    private boolean _loading;

    public SystemNotificationImageLoader(@NonNull Context context, @NonNull ImageLoader imageLoader, @NonNull NotificationManagerCompat manager, int notificationId, @Nullable Bitmap defaultImage) {
        // The target is a square whose side is the notification_image_size dimension.
        super(
            context.getResources().getDimensionPixelSize(R.dimen.notification_image_size),
            context.getResources().getDimensionPixelSize(R.dimen.notification_image_size)
        );

        _context = context;
        _imageLoader = imageLoader;
        _manager = manager;
        _notificationId = notificationId;
        _defaultImage = defaultImage;
        _lastImage = defaultImage;
        _lastImageUrl = null;
        _loading = false;
    }

    public void load(@Nullable String imageUrl, @NonNull NotificationCompat.Builder builder) {
        // Avoid load the same image multiple times
        if (ObjectUtil.safeEquals(_lastImageUrl, imageUrl)) {
            // If the same URL is still loading, keep the newest builder so the result lands on the
            // latest notification content, not an older one.
            if(_loading) {
                _builder = builder;
            }

            return;
        }

        // Any earlier request on this target is cleared before the new URL starts.
        _imageLoader.clear(this);
        _loading = true;
        _lastImageUrl = imageUrl;
        _builder = builder;

        // Load new image
        _imageLoader.loadThumbnailBitmap(_context, _lastImageUrl, this);
    }

    public void cancel() {
        // A load cut short leaves no image for its URL, so the same URL is fetched again next time.
        if (_loading) {
            _lastImageUrl = null;
        }
        _builder = null;
        _loading = false;

        _imageLoader.clear(this);
    }

    public Bitmap getLastImage() {
        // A recycled bitmap can't be drawn, so fall back to the default and forget the URL so that
        // the next load fetches it again.
        if (_lastImage != null && _lastImage.isRecycled()) {
            _lastImage = _defaultImage;
            _lastImageUrl = null;
        }

        return _lastImage;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A failure falls back to the default image even when no load is pending.
        _lastImage = _defaultImage;

        if(!_loading) {
            return;
        }

        _loading = false;
        // Posting under the same id replaces the visible notification, which now has the new icon.
        _builder.setLargeIcon(_lastImage);
        _manager.notify(_notificationId, _builder.build());
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        _lastImage = bitmap;

        if(!_loading) {
            return;
        }

        _loading = false;
        _builder.setLargeIcon(_lastImage);
        // With no pending load this line is never reached, so a cancelled notification is not
        // brought back.
        _manager.notify(_notificationId, _builder.build());
    }

}
