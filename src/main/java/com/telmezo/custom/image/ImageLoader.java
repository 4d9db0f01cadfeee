package com.telmezo.custom.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads remote pictures into views and targets through Glide. Thumbnails are cropped to fill
 * their view; full-width pictures keep their whole frame.
 */
public class ImageLoader {
    /**
     * Length of the cross-fade between two full-width pictures.
     */
    private static final long FADE_DURATION = 300;

    private final Context _context;

    public ImageLoader(Context context) {
        // Kept for loads whose caller has no context of its own; callers normally pass theirs so
        // Glide can follow their lifecycle.
        _context = context.getApplicationContext();
    }

    public void loadThumbnail(Context context, String url, ImageView image) {
        Glide.with(_contextOf(context))
            .load(url)
            .centerCrop()
            .into(image);
    }

    /**
     * The placeholder also stands for a missing URL or a failed load.
     */
    public void loadThumbnail(Context context, String url, ImageView image, @DrawableRes int placeholder) {
        Glide.with(_contextOf(context))
            .load(url)
            .centerCrop()
            .placeholder(placeholder)
            .error(placeholder)
            .into(image);
    }

    public void loadFullwidth(Context context, String url, ImageView image) {
        Glide.with(_contextOf(context))
            .load(url)
            .fitCenter()
            .into(image);
    }

    /**
     * The listener hears when the picture is ready (ad impressions are counted then).
     */
    public void loadFullwidth(Context context, String url, ImageView image, RequestListener<String, GlideDrawable> listener) {
        Glide.with(_contextOf(context))
            .load(url)
            .fitCenter()
            .listener(listener)
            .into(image);
    }

    /**
     * Cross-fades from the picture shown in image to the one at url (null clears it): the old
     * picture is moved to animatedImage, which lies over image and fades out while the new one
     * loads underneath.
     */
    public void loadFullWidthAnimated(Context context, String url, ImageView image, final ImageView animatedImage) {
        animatedImage.animate().cancel();
        animatedImage.setImageDrawable(image.getDrawable());
        animatedImage.setAlpha(1f);
        animatedImage.setVisibility(View.VISIBLE);

        if (url != null) {
            Glide.with(_contextOf(context))
                .load(url)
                .fitCenter()
                .dontAnimate()
                .into(image);
        } else {
            Glide.clear(image);
            image.setImageDrawable(null);
        }

        animatedImage.animate()
            .alpha(0f)
            .setDuration(FADE_DURATION)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    animatedImage.setVisibility(View.GONE);
                    animatedImage.setImageDrawable(null);
                }
            });
    }

    /**
     * Bitmap for targets that are no views (notification icons); the target decides the size.
     */
    public void loadThumbnailBitmap(Context context, String url, Target<Bitmap> target) {
        Glide.with(_contextOf(context))
            .load(url)
            .asBitmap()
            .centerCrop()
            .into(target);
    }

    /**
     * Cancels the view's pending load and frees what it shows.
     */
    public void clear(View view) {
        Glide.clear(view);
    }

    public void clear(Target<?> target) {
        Glide.clear(target);
    }

    private Context _contextOf(Context context) {
        return context != null ? context : _context;
    }
}
