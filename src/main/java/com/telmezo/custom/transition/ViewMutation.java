package com.telmezo.custom.transition;

/**
 * A change of one view property driven by the position of a ViewTransition. The transition's
 * range is the union of its mutations' [startAt, endAt] ranges.
 */
public interface ViewMutation {
    int getStartAt();

    int getEndAt();

    /**
     * Called with any position of the transition, also outside [startAt, endAt].
     */
    void apply(int position);
}
