package com.telmezo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the player controls that opens a secondary screen (the chat).
 */
public class IndicatorImageButton extends ImageButton {
    public IndicatorImageButton(Context context) {
        super(context);
    }

    public IndicatorImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
