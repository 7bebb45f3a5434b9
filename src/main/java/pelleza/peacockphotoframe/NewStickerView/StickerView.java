/*
 * Keeps an ordered list of stickers, draws them after the children so they appear on top, and
 * outlines the selected one. A touch down that lands on a sticker is intercepted from the
 * children. This view then drags that sticker with one finger, or scales and rotates it about its
 * centre with two, and feeds the events to a gesture detector for tap callbacks. Stickers added
 * before the view has a size wait in a second list until onSizeChanged can centre them.
 */
package pelleza.peacockphotoframe.NewStickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children and moves, scales and rotates them by
 * touch. Touches that miss every sticker go to the children, or to the view's own click.
 */
public class StickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerAdded();
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted();
        void onStickerDragFinished();
        void onStickerTouchedDown();
        void onStickerZoomFinished();
        void onStickerFlipped();
        void onDoubleTapped();
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    public StickerListener listener;
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Holds stickers added while the view had no size; they are already in stickers but get their
     * initial matrix only in onSizeChanged.
     */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private final Matrix startMatrix = new Matrix();
    /**
     * current is the outlined selection and persists between gestures. touched is the sticker hit
     * by the latest touch down, or null when that down missed every sticker.
     */
    private Sticker current, touched;
    /**
     * showSelection hides or shows the outline without changing current. dragged records that the
     * finger has moved past the touch slop in this gesture.
     */
    private boolean showSelection = true, constrained, dragged;
    private int mode;
    private float downX, downY, lastX, lastY, startDistance, startAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onStickerClicked(touched);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTapped();
                }
                return true;
            }
        });
    }

    public void setup() {
        stickers.clear();
        unplaced.clear();
        current = null;
        invalidate();
    }

    public void unselectAll() {
        current = null;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void setStickerSelected(boolean selected) {
        showSelection = selected;
        invalidate();
    }

    public void selectSticker(Sticker sticker) {
        current = sticker;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded();
        }
    }

    public void removeCurrentSticker() {
        if (current == null) {
            return;
        }
        stickers.remove(current);
        unplaced.remove(current);
        current = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted();
        }
    }

    private void place(Sticker sticker) {
        // Stickers larger than the view are shrunk to fit and smaller ones are never enlarged: a
        // 400x200 sticker in a 1000x800 view keeps scale 1 and moves to (300, 300).
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && showSelection) {
            float w = current.getWidth(), h = current.getHeight();
            // Four segments, each given as two corner points, trace the outline, and mapping them
            // through the matrix follows any scale and rotation.
            float[] lines = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            current.matrix.mapPoints(lines);
            canvas.drawLines(lines, borderPaint);
        }
    }

    private Sticker findSticker(float x, float y) {
        // Searching from the end finds the sticker drawn last, which is the one on top where
        // stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a down that hits a sticker is taken from the children; the rest of that gesture
        // then comes to onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = findSticker(event.getX(), event.getY());
        }
        // A miss falls back to the FrameLayout's own handling, so this view's click still works
        // and the gesture detector is not fed.
        if (touched == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = touched;
                mode = DRAG;
                dragged = false;
                downX = lastX = x;
                downY = lastY = y;
                invalidate();
                if (listener != null) {
                    listener.onStickerTouchedDown();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    // The matrix at pinch start is kept so that each move rebuilds the transform
                    // from it instead of compounding per-event changes.
                    startMatrix.set(touched.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Spreading from 100 px to 150 px while turning the finger line from 0 to 30
                    // degrees scales the sticker by 1.5 and rotates it 30 degrees about its centre
                    // as it was at pinch start.
                    float scale = distance(event) / startDistance;
                    touched.matrix.set(startMatrix);
                    float[] c = touched.center();
                    touched.matrix.postScale(scale, scale, c[0], c[1]);
                    touched.matrix.postRotate(angle(event) - startAngle, c[0], c[1]);
                    invalidate();
                } else if (mode == DRAG && (dragged || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    dragged = true;
                    touched.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    if (constrained) {
                        float[] c = touched.center();
                        // When constrained, the centre is clamped to the view rectangle and the
                        // sticker is shifted by the difference, keeping its centre on screen.
                        touched.matrix.postTranslate(Math.max(0, Math.min(getWidth(), c[0])) - c[0],
                                Math.max(0, Math.min(getHeight(), c[1])) - c[1]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // Switching to NONE means the finger still down does not drag the sticker
                    // until a new gesture begins.
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && dragged && listener != null) {
                    listener.onStickerDragFinished();
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // The detector sees every event of a sticker gesture, including the final up that triggers
        // the tap callback with the touched sticker.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
