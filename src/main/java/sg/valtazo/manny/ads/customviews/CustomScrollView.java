/*
 * Gates both of ScrollView's touch hooks on one flag that callers set with lock() and clear with
 * unlock(). The flag starts false, so the view scrolls normally until the first lock().
 */
package sg.valtazo.manny.ads.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that stops scrolling between lock() and unlock(), so a wheel can be dragged.
 */
public class CustomScrollView extends ScrollView {
    private boolean locked;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This short-circuits: while locked, super is never called, so ScrollView neither takes
        // the gesture from its child nor tracks it.
        return !locked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !locked && super.onTouchEvent(event);
    }
}
