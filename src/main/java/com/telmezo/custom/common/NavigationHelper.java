package com.telmezo.custom.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmezo.custom.MainActivity;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.player.chat.ChatActivity;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;

/**
 * Opens the app's screens and outside pages. Callers may be activities or not (the notification
 * service): see _start.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    public static void openMain(Context context) {
        _start(context, new Intent(context, MainActivity.class));
    }

    public static void openExpired(Context context) {
        _start(context, new Intent(context, ExpiredActivity.class));
    }

    public static void openPlayer(Context context) {
        _start(context, new Intent(context, PlayerActivity.class));
    }

    public static void openChat(Context context, Episode episode) {
        _start(context, new Intent(context, ChatActivity.class).putExtra(ChatActivity.EXTRA_EPISODE, episode));
    }

    public static void openUrl(Context context, String url) {
        _start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The show's page on the web site: the Telmezo Radio app answers these links where it is
     * installed, a browser shows the page elsewhere.
     */
    public static void openTelmezoRadioApp(Context context, CustomAppConfig config, Show show) {
        openUrl(context, config.getWwwBaseUrl() + "/shows/" + show.getShowId());
    }

    /**
     * Android refuses to start an activity from a context that is no activity unless the intent
     * asks for a new task.
     */
    private static void _start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
