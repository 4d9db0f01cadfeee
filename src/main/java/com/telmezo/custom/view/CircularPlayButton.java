package com.telmezo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.prod.app_52685.R;

/**
 * Round play/pause button. Its icon tells the state: pause while playing, play while paused, an
 * hourglass while buffering. The circle is the background, which ViewUtil.applyColor tints.
 */
public class CircularPlayButton extends ImageButton implements PlayButton {
    private static final int FADE_DURATION = 150;

    private State _state;

    public CircularPlayButton(Context context) {
        super(context);

        _initButton();
    }

    public CircularPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        _initButton();
    }

    public CircularPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        _initButton();
    }

    @Override
    public void setState(State state, boolean animated) {
        // Presenters set the state on every playback event; an unchanged state must not restart
        // the fade.
        if (state == _state) {
            return;
        }

        _state = state;

        switch (state) {
            case PLAYING:
                setImageResource(R.drawable.ic_pause_white_24dp);
                setContentDescription(getResources().getString(R.string.action_pause));
                break;
            case BUFFERING:
                setImageResource(R.drawable.ic_buffering_white_24dp);
                setContentDescription(getResources().getString(R.string.common_loading));
                break;
            default:
                setImageResource(R.drawable.ic_play_arrow_white_24dp);
                setContentDescription(getResources().getString(R.string.action_play));
        }

        if (animated) {
            // A short fade marks the change; it ends fully opaque whatever state comes next.
            animate().cancel();
            setAlpha(0.4f);
            animate().alpha(1f).setDuration(FADE_DURATION).start();
        }
    }

    @Override
    public State getState() {
        return _state;
    }

    private void _initButton() {
        setBackgroundResource(R.drawable.bg_circle);
        setScaleType(ScaleType.CENTER);
        setState(State.PAUSED, false);
    }
}
