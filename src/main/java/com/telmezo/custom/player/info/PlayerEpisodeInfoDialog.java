package com.telmezo.custom.player.info;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.models.Episode;

/**
 * Details of one episode: title, show, publication date and description. Rows without a value
 * (no show, no date, no description) are hidden.
 */
public class PlayerEpisodeInfoDialog extends BaseDialog {
    public PlayerEpisodeInfoDialog(Context context, Episode episode) {
        super(context);

        setContentView(R.layout.dialog_player_episode_info);
        // A tap outside closes it, as the dialog offers no action.
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.player_info_title)).setText(episode.getTitle());

        _setText(R.id.player_info_show, episode.getShow() != null ? episode.getShow().getTitle() : null);
        _setText(R.id.player_info_date, episode.getPublishedAtDate() != null
            ? DateFormat.getLongDateFormat(context).format(episode.getPublishedAtDate())
            : null);
        _setText(R.id.player_info_description, episode.getDescription());
    }

    private void _setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);

        view.setText(text);
        view.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
