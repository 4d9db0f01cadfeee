package com.telmezo.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The README's start command (mvn -q -B test -Dtest=Launcher), not a test: the host's part of a
 * start. Robolectric stands in for the device; the app starts from its launcher intent against the
 * API replacement and the screen it settles on is printed with its texts.
 */
public class Launcher extends AppTestCase {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ShadowApplication shadowApp = shadowOf(app);
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();

        // A screen has settled when it starts no other one for a second.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }

        System.out.println("Screen: " + screen.getClass().getName());
        _printTexts(screen.getWindow().getDecorView());
    }

    private static void _printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                _printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
