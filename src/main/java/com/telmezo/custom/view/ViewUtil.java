package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_52685.R;

/**
 * Applies the custom app's colours to views. The app data may not be loaded yet (null), then the
 * app's built-in primary colour stands in.
 */
public final class ViewUtil {
    private static final float DISABLED_ALPHA = 0.3f;

    private ViewUtil() {
    }

    /**
     * Progress bars take the colour on their progress. Other views take it on their background:
     * a drawn background (a circle, a badge) is tinted so its shape stays, a view without one
     * gets a plain colour (an image shows it until the picture loads).
     */
    public static void applyColor(Context context, UserApplication application, View view) {
        int color = getPrimaryColor(context, application);

        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgressTintList(ColorStateList.valueOf(color));
        }
        else if (view.getBackground() != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
        else {
            view.setBackgroundColor(color);
        }
    }

    public static void applyHighlightColor(Context context, UserApplication application, TextView view) {
        view.setTextColor(application != null ? application.getHighlightColor() : _defaultColor(context));
    }

    public static void applyLinksColor(Context context, UserApplication application, TextView view) {
        view.setLinkTextColor(application != null ? application.getLinksColor() : _defaultColor(context));
    }

    public static int getPrimaryColor(Context context, UserApplication application) {
        return application != null ? application.getPrimaryColor() : _defaultColor(context);
    }

    /**
     * A disabled control stays in place but fades, so the layout does not jump.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    private static int _defaultColor(Context context) {
        return ResourcesCompat.getColor(context.getResources(), R.color.primary, null);
    }
}
