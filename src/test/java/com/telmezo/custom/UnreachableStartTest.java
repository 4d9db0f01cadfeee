/*
 * With the API down the loading screen shows its error view instead of its progress; a tap on that
 * view, once the API is back on the same port, retries and reaches Main.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.stubs.ApiServer;

import java.net.URI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UnreachableStartTest extends AppTestCase {
    private static int _port;

    @BeforeClass
    public static void stopApi() {
        // Kept so the restart matches the base URL already placed in the app's settings by
        // startServers.
        _port = URI.create(ApiServer.getBaseUrl()).getPort();
        liftExpiryCheck();
        ApiServer.stop();
    }

    @Test
    public void errorViewRetriesOnTap() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View error = loading.findViewById(R.id.loading_error);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.findViewById(R.id.loading_progress).getVisibility());

        // Marked active again after the restart, as resetServers does after a reset.
        ApiServer.start(_port);
        ApiServer.setAppActive(true);
        error.performClick();
        open(MainActivity.class);
    }
}
