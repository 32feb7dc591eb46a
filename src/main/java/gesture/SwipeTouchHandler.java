/*
 * Turns horizontal flings into onSwipeNext or onSwipePrevious calls, which subclasses override.
 * The detector's subclass drops an event whose time and masked action equal the previous one, so
 * an event fed both through onTouch and through getDetector is handled once. onDown returns true
 * so the detector keeps following the gesture until the fling.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports horizontal swipes: to the left as next, to the right as previous. Events may reach it
 * twice, from the view's touch listener and from getDetector(); each is seen once.
 */
public abstract class SwipeTouchHandler implements View.OnTouchListener {
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;
    private final GestureDetector detector;
    private long lastTime = -1;
    private int lastAction = -1;

    public SwipeTouchHandler(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without the starting event no distance can be measured.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                // Example: dx -150, dy 40, velocity 300 passes all three checks and reports next;
                // a move shorter than 100 px, more vertical than horizontal, or slower than 100 is
                // not a swipe.
                if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY()) || Math.abs(velocityX) < MIN_VELOCITY) {
                    return false;
                }
                if (dx < 0) onSwipeNext(); else onSwipePrevious();
                return true;
            }
        }) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // A repeated event is reported as consumed without reaching the detector again.
                if (event.getEventTime() == lastTime && event.getActionMasked() == lastAction) return true;
                lastTime = event.getEventTime();
                lastAction = event.getActionMasked();
                return super.onTouchEvent(event);
            }
        };
    }

    public GestureDetector getDetector() {
        return detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onSwipePrevious() {
    }

    public void onSwipeNext() {
    }
}
