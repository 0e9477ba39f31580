/*
 * Feeds GestureTouchListener touch sequences of three events and checks which of its overridden
 * hooks each one reaches, recording them in order in calls.
 */
package gesture;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureTouchListenerTest {
    private final List<String> calls = new ArrayList<>();
    private final GestureTouchListener listener = new GestureTouchListener(RuntimeEnvironment.getApplication()) {
        @Override
        public void onSingleTap() {
            calls.add("tap");
        }

        @Override
        public void onSwipeLeft() {
            calls.add("left");
        }

        @Override
        public void onSwipeRight() {
            calls.add("right");
        }

        @Override
        public void onSwipeDown() {
            calls.add("down");
        }
    };

    /**
     * Sends down, a move at the midpoint and up, 10 ms apart and all on one fresh view, as a
     * single gesture.
     */
    private void gesture(float x1, float y1, float x2, float y2) {
        View view = new View(RuntimeEnvironment.getApplication());
        long t = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void swipesAndTapReachTheirHooks() {
        // A move of 300 left and 20 down reads as a left swipe, 80 right and 300 down as a down
        // swipe, and no movement as a tap.
        gesture(400, 400, 100, 420);
        gesture(100, 100, 180, 400);
        gesture(200, 200, 200, 200);
        assertEquals(List.of("left", "down", "tap"), calls);
    }

    @Test
    public void shortFlingCallsNoSwipe() {
        // A 60-pixel move to the right reaches no hook at all, neither right nor tap.
        gesture(200, 200, 260, 200);
        assertEquals(List.of(), calls);
    }
}
