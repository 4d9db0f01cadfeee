/*
 * An ImageButton showing the like image, whose "heart full" flag is stored as the view's selected
 * state.
 */
package com.telmezo.custom.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.custom.prod.app_52685.R;

public class PlayerLikeButton extends ImageButton {
    public PlayerLikeButton(Context context) {
        super(context);

        _initButton();
    }

    public PlayerLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        _initButton();
    }

    public PlayerLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        _initButton();
    }

    public void setHeartFull(boolean heartFull) {
        // setSelected also refreshes the drawable state, so state-dependent images update without
        // further calls.
        setSelected(heartFull);
    }

    public boolean isHeartFull() {
        return isSelected();
    }

    private void _initButton() {
        // Every constructor calls this, so the image is set whether the button is made in code or
        // inflated.
        setImageResource(R.drawable.ic_like);
    }
}
