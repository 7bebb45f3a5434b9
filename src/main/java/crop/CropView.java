/*
 * Draws a bitmap unscaled at the view's top left and traces the finger over it as a dashed white
 * line. Each touch event appends its point to the static points list, and the line is closed back
 * to its first point once the finger lifts. Because the bitmap sits at the origin, view
 * coordinates and bitmap pixels are the same.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at the origin and records the finger's trace in bitmap coordinates. The trace
 * is static so FreeCropActivity can read it after the view is gone.
 */
public class CropView extends View {
    public static List<Point> points = new ArrayList<>();
    private static Boolean mode = true;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean closed;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // The list is shared by all instances, so a new view also discards any trace an earlier
        // view left in it.
        points.clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    public static Boolean getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (Point p : points) {
            path.lineTo(p.x, p.y);
        }
        if (closed) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        points.add(new Point((int) event.getX(), (int) event.getY()));
        // This is true only while the latest event is ACTION_UP, so touching again after a lift
        // reopens the path and extends the same trace.
        closed = event.getAction() == MotionEvent.ACTION_UP;
        invalidate();
        return true;
    }
}
