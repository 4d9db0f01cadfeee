package com.telmezo.custom.transition;

/**
 * Told after a ViewTransition has applied its mutations for a new position.
 */
public interface ViewTransitionListener {
    /**
     * @param position New position of the transition
     * @param offset   Difference from the previous position (negative when moving back)
     */
    void onTransition(int position, int offset);
}
