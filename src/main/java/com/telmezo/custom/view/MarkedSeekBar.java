package com.telmezo.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.telmezo.custom.prod.app_52685.R;

/**
 * Seek bar that draws a dot on its track at each mark (the player marks chapter starts). Marks
 * are in the same unit as the progress and are placed against the current max, so they follow a
 * later setMax.
 */
public class MarkedSeekBar extends SeekBar {
    private static final long[] NO_MARKS = new long[0];

    private long[] _marks = NO_MARKS;
    private Paint _markPaint;
    private float _markRadius;

    public MarkedSeekBar(Context context) {
        super(context);

        _init();
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        _init();
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        _init();
    }

    /**
     * @param marks Positions to mark, in progress units; null clears them
     */
    public void setMarks(long[] marks) {
        _marks = marks != null ? marks.clone() : NO_MARKS;
        invalidate();
    }

    public long[] getMarks() {
        return _marks.clone();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int max = getMax();
        // Without a known length there is nowhere to place the marks.
        if (max <= 0 || _marks.length == 0) {
            return;
        }

        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (long mark : _marks) {
            // Marks past the end (a chapter list longer than a live stream so far) are not drawn.
            if (mark < 0 || mark > max) {
                continue;
            }
            float x = getPaddingLeft() + trackWidth * (mark / (float) max);
            canvas.drawCircle(x, centerY, _markRadius, _markPaint);
        }
    }

    private void _init() {
        _markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _markPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.player_seekbar_mark, null));
        _markRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }
}
