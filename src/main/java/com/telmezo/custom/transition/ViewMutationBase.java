package com.telmezo.custom.transition;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

/**
 * Base implementation of a view mutation.
 * Automatically calculates a value between min and max and
 * invoke _update() to apply such value.
 *
 * The calculated value could be additionally smoothed using an
 * interpolator.
 */
public abstract class ViewMutationBase implements ViewMutation {

    /**
     * Transition position at which this mutation start.
     */
    protected final int _startAt;

    /**
     * Transition position at which this mutation ends.
     */
    private final int _endAt;

    /**
     * Value at which this mutation start.
     */
    private final Number _from;

    /**
     * Value at which this mutation ends.
     */
    private final Number _to;

    /**
     * Optional evaluator used to calculate the position value.
     * If NULL, the default evaluator is used.
     */
    private final TypeEvaluator _evaluator;

    /**
     * Optional interpolator used to smooth the calculated value.
     */
    private final Interpolator _interpolator;

    //----------------------------------------------------------------

    public ViewMutationBase(int startAt, int endAt, Number from, Number to, TypeEvaluator evaluator, Interpolator interpolator) {
        _startAt = startAt;
        _endAt = endAt;
        _from = from;
        _to = to;
        _evaluator = evaluator;
        _interpolator = interpolator;
    }

    @Override
    public int getStartAt() {
        return _startAt;
    }

    @Override
    public int getEndAt() {
        return _endAt;
    }


    @Override
    public void apply(int position) {
        Number value;

        // Position may be outside the current mutation bounds
        if(position <= _startAt) {
            value = _from;

        } else if(position >= _endAt) {
            value = _to;

        } else {
            // Compute the transition position (between 0 and +$range)
            float elapsed = (float)(position - _startAt) / (float)(_endAt - _startAt);

            // Calculate the current value
            if(_evaluator != null) {
                // The evaluator must return a Number, or the cast throws ClassCastException.
                value = (Number)_evaluator.evaluate(elapsed, _from, _to);
            } else {
                // Linear float interpolation. For example, from 10, to 20, elapsed 0.5 gives 15.
                value = _from.floatValue() + ((_to.floatValue() - _from.floatValue()) * elapsed);
            }
        }

        // Interpolate the value (if an interpolator has been set)
        if(_interpolator != null) {
            // The interpolator receives the computed value, not the elapsed fraction. It also
            // applies to the clamped _from and _to.
            value = _interpolator.getInterpolation(value.floatValue());
        }

        // Update the value
        _update(value);
    }

    /**
     * Called on every apply(), including positions outside the range.
     */
    protected abstract void _update(Number value);
}
