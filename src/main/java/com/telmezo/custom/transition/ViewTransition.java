package com.telmezo.custom.transition;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a set of mutations with one integer position, limited to the union of their ranges. It
 * also supports optional anchor points and animated snapping to them.
 */
public class ViewTransition {

    //----------------------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------

    private static final String STATE_POSITION = ViewTransition.class.getCanonicalName() + ".position";

    //----------------------------------------------------------------
    // PROPERTIES
    //----------------------------------------------------------------

    private final ViewMutation[] _mutations;
    private final List<ViewTransitionListener> _listeners;
    private final int _startAt;
    private final int _endAt;
    private final int[] _anchors;

    private int _currPosition;
    private ValueAnimator _currAnim;

    //----------------------------------------------------------------

    /**
     * Construct a new ViewTransition, placing the transition to the initial position.
     *
     * @param mutations One or more mutations to be applied
     */
    public ViewTransition(ViewMutation... mutations) {
        this(null, mutations);
    }

    /**
     * Construct a new ViewTransition, placing the transition to the initial position and
     * setting the anchor positions.
     *
     * @param anchors Anchor positions (null for no anchors used)
     * @param mutations One or more mutations to be apply
     */
    public ViewTransition(@Nullable int[] anchors, ViewMutation... mutations) {
        this(0, anchors, mutations);
    }

    /**
     * Construct a new ViewTransition, placing the transition to the initial position and
     * setting the anchor positions.
     *
     * @param position Initial position
     * @param anchors Anchor positions (null for no anchors used)
     * @param mutations One or more mutations to be apply
     */
    public ViewTransition(int position, @Nullable int[] anchors, ViewMutation... mutations) {
        _mutations = mutations;
        // -1 keeps the initial _moveTo from being skipped by its equality check, unless the
        // initial position is itself -1.
        _currPosition = -1;
        // With no mutations, start is Integer.MAX_VALUE and end is Integer.MIN_VALUE.
        _startAt = _calculateStartAt(mutations);
        _endAt = _calculateEndAt(mutations);
        _listeners = new ArrayList<>(1);
        _anchors = anchors;

        // Move to the initial position
        _moveTo(position, false);
    }


    //----------------------------------------------------------------
    // STATE MANAGEMENT
    //----------------------------------------------------------------

    public ViewTransition onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_POSITION, _currPosition);
        return this;
    }

    public ViewTransition onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Restore goes through moveTo, so the saved position is clamped and listeners are not
            // notified. A missing key gives 0.
            moveTo(savedInstanceState.getInt(STATE_POSITION, 0), false);
        }

        return this;
    }

    //----------------------------------------------------------------

    public int getStartAt() {
        return _startAt;
    }

    public int getEndAt() {
        return _endAt;
    }

    public int getCurrentAt() {
        return _currPosition;
    }

    //----------------------------------------------------------------

    /**
     * Add a listener, told of every move that notifies listeners
     *
     * @param listener Listener to add
     */
    public ViewTransition addListener(@NonNull ViewTransitionListener listener) {
        _listeners.add(listener);
        return this;
    }

    //----------------------------------------------------------------

    /**
     * Move the transition to the given position
     *
     * @param position New position
     */
    public void moveTo(int position) {
        moveTo(position, true);
    }

    /**
     * Move the transition to the given position
     *
     * @param position New position
     * @param notifyListeners Whether or not the listeners should be notified
     */
    public void moveTo(int position, boolean notifyListeners) {
        // Adjust the position to the acceptable range
        position = Math.max(getStartAt(), Math.min(getEndAt(), position));

        // Cancel the current animation (if any)
        _cancelAnimation();

        // Change the position
        _moveTo(position, notifyListeners);
    }

    /**
     * Move the transition of a given offset
     *
     * @param offset Current position offset (position = position + offset)
     */
    public void moveBy(int offset) {
        moveBy(offset, true);
    }

    /**
     * Move the transition of a given offset
     *
     * @param offset Current position offset (position = position + offset)
     * @param notifyListeners Whether or not the listeners should be notified
     */
    public void moveBy(int offset, boolean notifyListeners) {
        moveTo(_currPosition + offset, notifyListeners);
    }

    /**
     * Force the refresh of the current position. Could be useful if you
     * changed some values affecting the calculation without actually changing
     * the position (i.e. when the screen size change and your current transition
     * calculation based on screen size, need to be refreshed anyway)
     */
    public void refresh() {
        // Reapplies every mutation even though the position is unchanged, without notifying
        // listeners.
        for(ViewMutation m : _mutations) {
            m.apply(_currPosition);
        }
    }

    //----------------------------------------------------------------

    /**
     * Detect the nearest anchor point to the current position and animate/move into it.
     * If no anchor points available, nothing will be done.
     *
     * @param animated whether the move will be animated or no
     */
    public void anchorToNearest(boolean animated) {
        anchorTo(_currPosition, animated);
    }

    /**
     * Detect the nearest anchor point and animate/move into it.
     * If no anchor points available, nothing will be done.
     *
     * @param animated whether the animation will be animated or no
     */
    public void anchorTo(int from, boolean animated) {
        // The nearest anchor is chosen from 'from', but movement always starts from the current
        // position.
        Integer to = _getNearestAnchor(from);
        if(to == null) {
            return;
        }

        // Does the animation actually move the transition ?
        if(to.intValue() == _currPosition) {
            return;
        }

        // Cancel any current animation
        _cancelAnimation();

        // Animate or not to the nearest anchor point
        if(animated) {
            // Every animation frame goes through _moveTo and notifies listeners. This path does
            // not clamp the anchor to the range, unlike moveTo.
            _currAnim = ValueAnimator.ofInt(_currPosition, to);
            _currAnim.addUpdateListener(new AnimatorUpdater());
            _currAnim.start();
        } else {
            // moveTo clamps the anchor and notifies listeners.
            moveTo(to);
        }
    }

    private void _cancelAnimation() {
        if(_currAnim != null) {
            _currAnim.cancel();
            _currAnim = null;
        }
    }

    private void _moveTo(int position, boolean notifyListeners) {
        // An unchanged position applies no mutation and notifies no listener.
        if(position == _currPosition) {
            return;
        }

        // The offset is taken before the update. The first move from -1 to 0 gives offset 1.
        int offset = position - _currPosition;
        _currPosition = position;

        // Apply mutations
        for(ViewMutation m : _mutations) {
            m.apply(position);
        }

        // Notify listeners
        if(notifyListeners) {
            for(ViewTransitionListener l : _listeners) {
                l.onTransition(position, offset);
            }
        }
    }

    private int _calculateStartAt(ViewMutation[] mutations) {
        int min = Integer.MAX_VALUE;

        for(ViewMutation m : mutations) {
            min = Math.min(min, m.getStartAt());
        }

        return min;
    }

    private int _calculateEndAt(ViewMutation[] mutations) {
        int max = Integer.MIN_VALUE;

        for(ViewMutation m : mutations) {
            max = Math.max(max, m.getEndAt());
        }

        return max;
    }

    /**
     * Calculate the nearest anchor point to the given position.
     *
     * @param position From
     * @return The nearest anchor position or NULL if no anchors available
     */
    private Integer _getNearestAnchor(int position) {
        if(_anchors == null) {
            return null;
        }

        Integer nearest = null;

        // Find the nearest anchor point
        for(int anchor : _anchors) {
            if(nearest == null) {
                nearest = anchor;
            } else if(Math.abs(anchor - position) < Math.abs(nearest - position)){
                nearest = anchor;
            }
        }

        return nearest;
    }

    //----------------------------------------------------------------
    // INNER CLASSES
    //----------------------------------------------------------------

    private class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofInt produces Integer values, so the cast unboxes them.
            _moveTo((int)animation.getAnimatedValue(), true);
        }
    }
}
