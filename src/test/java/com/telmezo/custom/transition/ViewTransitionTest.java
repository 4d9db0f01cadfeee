/*
 * Checks ViewTransition, which maps one position onto two view-property mutations. The anchors are
 * 0 and 100, and the reachable range is set by the mutations' reach, up to 150. The test moves,
 * clamps, saves and restores the position, records each listener call as position and offset, and
 * lets an animated snap finish on the main looper.
 */
package com.telmezo.custom.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewTransitionTest {

    @Test
    public void positionDrivesThePropertiesWithinTheMutationsRange() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Alpha fades from 1 to 0 over positions 0..100, and translationY goes from 0 to 200 over
        // 50..150, so at 100 translationY is only partway.
        ViewTransition transition = new ViewTransition(new int[] {0, 100},
            new ViewPropertyMutation(0, 100, 1f, 0f, view, "alpha"),
            new ViewPropertyMutation(50, 150, 0, 200, view, "translationY"));
        List<String> moves = new ArrayList<>();
        transition.addListener((position, offset) -> moves.add(position + " " + offset));

        assertEquals(1f, view.getAlpha(), 0);
        assertEquals(0f, view.getTranslationY(), 0);

        transition.moveTo(100);
        assertEquals(0f, view.getAlpha(), 0);
        assertTrue(view.getTranslationY() > 0 && view.getTranslationY() < 200);

        // moveBy(500) from 100 is clamped to 150, the end of the furthest mutation, and the
        // listener gets offset 50.
        transition.moveBy(500);
        assertEquals(150, transition.getCurrentAt());
        assertEquals(200f, view.getTranslationY(), 0);

        Bundle state = new Bundle();
        transition.onSaveInstanceState(state);
        // -20 clamps to 0, giving offset -150. Restoring the bundle returns to 150 without a
        // listener call, so the later move to 30 reports -120.
        transition.moveTo(-20);
        assertEquals(0, transition.getCurrentAt());
        transition.onRestoreInstanceState(state);
        assertEquals(150, transition.getCurrentAt());

        transition.moveTo(30);
        assertTrue(view.getAlpha() > 0 && view.getAlpha() < 1);
        assertEquals(Arrays.asList("100 100", "150 50", "0 -150", "30 -120"), moves);
        // From 30 the nearest anchor is 0 rather than 100. One second of looper time lets the
        // animation end there, with full alpha.
        transition.anchorToNearest(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, transition.getCurrentAt());
        assertEquals(1f, view.getAlpha(), 0);
    }
}
