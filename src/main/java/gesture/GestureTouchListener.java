/*
 * Turns raw touch events on a view into taps, long presses and four-way swipes. Each event goes to
 * a GestureDetector whose listener calls empty hook methods, and subclasses override the hooks
 * they need. onTouch returns the detector's result, so whether the view keeps receiving a gesture
 * depends on what the listener returned.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    static {
        new Companion();
    }

    private final GestureDetector gestureDetector;

    public GestureTouchListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public GestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            GestureTouchListener.this.onDoubleTap2();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch report the down event as handled. Without it, the view
            // stops delivering the rest of the gesture, and no fling or tap is seen.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger movement decides the direction, and a tie counts as
                // vertical. Both the distance and the velocity along that axis must exceed 100.
                // Example: diffX 150, diffY 40 and velocityX 300 give a right swipe, while diffX
                // 80 gives nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                        if (diffX > 0.0f) {
                            GestureTouchListener.this.onSwipeRight();
                        } else {
                            GestureTouchListener.this.onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100.0f && Math.abs(velocityY) > 100.0f) {
                    // Screen y grows downward, so a positive diffY is a downward swipe.
                    if (diffY > 0.0f) {
                        GestureTouchListener.this.onSwipeDown();
                    } else {
                        GestureTouchListener.this.onSwipeUp();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fling is always reported as unconsumed, even after a swipe hook has run.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GestureTouchListener.this.onLongPress2();
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            GestureTouchListener.this.onSingleTap();
            return super.onSingleTapUp(e);
        }
    }

    public void onDoubleTap2() {
    }

    public void onLongPress2() {
    }

    public void onSingleTap() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
