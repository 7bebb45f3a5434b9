/*
 * Edits a mutable ARGB copy of a bitmap with finger strokes and keeps each finished stroke for
 * undo and redo. Touch points are mapped to bitmap pixels through toBitmapMatrix, and apply draws
 * each new point at once. When the finger lifts, the stroke joins history at currentIndex + 1.
 * redrawHistory replays strokes 0 to currentIndex onto the working copy.
 */
package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a working copy of baseBitmap and edits it with the erase (1), auto-erase (2) and restore
 * (4) brushes, which act offset pixels above the finger. Mode 5 only tints its bounds, as the
 * overlay under the eraser view.
 */
public class EraseImageView extends ImageView {
    /**
     * This is the largest per-channel difference that floodClear still treats as the same colour;
     * it is checked on alpha, red, green and blue.
     */
    private static final int TOLERANCE = 30;

    public Bitmap baseBitmap;
    public List<Stroke> history = new ArrayList<>();
    /**
     * The index of the last stroke in effect, where -1 means none. Strokes after it stay in
     * history until the next finished stroke drops them.
     */
    public int currentIndex = -1;

    private Bitmap working;
    private int mode;
    private int offset = 100;
    private int radius = 38;
    private boolean eraseEnabled;
    private boolean touching;
    private float fingerX, fingerY;
    private Stroke stroke;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Mode and radius are taken at touch-down, so a replay draws with the values of that moment
     * even after setMODE or setRadius have changed them.
     */
    static final class Stroke {
        final int mode;
        final float radius;
        final List<PointF> points = new ArrayList<>();

        Stroke(int mode, float radius) {
            this.mode = mode;
            this.radius = radius;
        }
    }

    public EraseImageView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.RED);
        dotPaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // History survives when the same bitmap is set again, but working is rebuilt from it on
        // every call. Setting baseBitmap again and then calling redrawHistory therefore rebuilds
        // the picture up to currentIndex.
        if (bm != baseBitmap) {
            baseBitmap = bm;
            history.clear();
            currentIndex = -1;
        }
        working = bm.copy(Bitmap.Config.ARGB_8888, true);
        setImageDrawable(new BitmapDrawable(getResources(), working));
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setEraseEnabled(boolean eraseEnabled) {
        this.eraseEnabled = eraseEnabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void redrawHistory() {
        // Each stroke is replayed whole, starting at point 0, onto working as it stands; working
        // is not reset first.
        for (int i = 0; i <= currentIndex; i++) {
            apply(history.get(i), 0);
        }
        invalidate();
    }

    public Bitmap getFinalBitmap() {
        return working.copy(Bitmap.Config.ARGB_8888, true);
    }

    // With no bitmap of its own the overlay would measure 0x0, so in mode 5 it takes the room
    // its parent offers.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == 5) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 5) {
            canvas.drawColor(0x55FF0000);
        } else if (touching) {
            canvas.drawCircle(fingerX, fingerY - offset, radius, ringPaint);
            canvas.drawCircle(fingerX, fingerY, 8, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views underneath, as the mode 5 overlay needs.
        if (!eraseEnabled || mode == 0 || mode == 5) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        Matrix toBitmap = toBitmapMatrix();
        // The brush point is offset view pixels above the finger, the same spot where onDraw puts
        // the ring.
        float[] p = {fingerX, fingerY - offset};
        toBitmap.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Converts the radius from view pixels to bitmap pixels; for a bitmap shown at
                // half size, 38 becomes 76.
                stroke = new Stroke(mode, toBitmap.mapRadius(radius));
                // fall through: the first point is drawn like a move
            case MotionEvent.ACTION_MOVE:
                stroke.points.add(new PointF(p[0], p[1]));
                apply(stroke, stroke.points.size() - 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Drops any strokes past currentIndex before appending. With 5 strokes and
                // currentIndex 2, strokes 3 and 4 are removed and the new stroke becomes index 3.
                while (history.size() > currentIndex + 1) {
                    history.remove(history.size() - 1);
                }
                history.add(stroke);
                currentIndex = history.size() - 1;
                break;
        }
        invalidate();
        return true;
    }

    /** Maps view coordinates to pixels of the working bitmap. */
    private Matrix toBitmapMatrix() {
        Rect bounds = getDrawable().getBounds();
        Matrix m = new Matrix(getImageMatrix());
        // Applied to a point in order, these steps map bitmap pixels to drawable bounds, then
        // through the image matrix, then by the padding to view coordinates. Inverting the result
        // gives view-to-bitmap.
        m.preScale((float) bounds.width() / working.getWidth(), (float) bounds.height() / working.getHeight());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.invert(m);
        return m;
    }

    /** Draws the stroke's points from index {@code from} on, joined to the point before them. */
    private void apply(Stroke s, int from) {
        if (s.mode == 2) {
            for (int i = from; i < s.points.size(); i++) {
                floodClear((int) s.points.get(i).x, (int) s.points.get(i).y);
            }
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * s.radius);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Restore paints baseBitmap's own pixels with SRC at the same pixel coordinates, because
        // working is a copy of it. Every mode other than 2 and 4 clears to transparent.
        if (s.mode == 4) {
            paint.setShader(new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        // For a single new point the path starts at the previous point, which joins the segments.
        // With from 0 it starts on the first point, so a one-point stroke still leaves a round
        // dot.
        PointF start = s.points.get(Math.max(from - 1, 0));
        Path path = new Path();
        path.moveTo(start.x, start.y);
        for (int i = from; i < s.points.size(); i++) {
            path.lineTo(s.points.get(i).x, s.points.get(i).y);
        }
        new Canvas(working).drawPath(path, paint);
    }

    /** Clears the connected pixels whose every channel is within TOLERANCE of the one at (x, y). */
    private void floodClear(int x, int y) {
        int w = working.getWidth();
        int h = working.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] px = new int[w * h];
        working.getPixels(px, 0, w, 0, 0, w, h);
        int seed = px[y * w + x];
        // Zero marks pixels that are cleared or already visited, so a seed that is already 0
        // leaves nothing to fill.
        if (seed == 0) {
            return;
        }
        // Each pixel is set to 0 before it is pushed and is never pushed again, so the stack
        // cannot grow past w * h entries.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        px[y * w + x] = 0;
        while (top > 0) {
            int i = stack[--top];
            int cx = i % w;
            int cy = i / w;
            int[] next = {cx > 0 ? i - 1 : -1, cx < w - 1 ? i + 1 : -1, cy > 0 ? i - w : -1, cy < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && px[n] != 0 && close(px[n], seed)) {
                    px[n] = 0;
                    stack[top++] = n;
                }
            }
        }
        working.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static boolean close(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares one byte per pass, in the order blue, green, red, alpha. A value of 158
            // against a seed of 128 differs by 30 and passes; 159 does not.
            if (Math.abs(((a >>> shift) & 0xFF) - ((b >>> shift) & 0xFF)) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }
}
