/*
 * Drags the view it is attached to with one finger and scales it uniformly with two, by changing
 * the view's translation and scale rather than its layout. Positions come from raw screen
 * coordinates and are remembered in the fields between events, so each move applies only the
 * change since the previous event.
 */
package pelleza.peacockphotoframe.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and zooms it with two. Screen (raw) coordinates are
 * used because the view's own coordinates shift as it moves and scales.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private float lastX, lastY, startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Scale is measured from the pinch start rather than accumulated per event:
                    // starting at 1.0 with fingers 200 px apart and spreading to 300 px gives 1.5.
                    // No bounds are applied.
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers, the one still down becomes the drag reference, so the view
                // does not jump when the other finger lifts.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX(remaining);
                lastY = event.getRawY(remaining);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }
}
