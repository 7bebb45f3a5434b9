/*
 * Draws text on top of whatever the base sticker draws, in a paint whose size starts at 36sp and
 * whose colour and typeface the setters change. resizeText builds the StaticLayout from the
 * current text, alignment and paint. getWidth, getHeight and draw all read that layout, so
 * resizeText has to run after the text or paint change and before any of them, or they read a
 * missing or stale layout. The reported size is the layout plus 12dp of padding on every side, and
 * draw offsets the text by the same padding.
 */
package pelleza.peacockphotoframe.NewStickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text laid out at a fixed size over a background drawable; resizeText() makes the sticker as
 * big as the text plus padding.
 */
public class TextSticker extends Sticker {

    public String text;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private StaticLayout layout;

    public TextSticker(Context context) {
        // Both sizes are turned into pixels with the display metrics, so they scale with screen
        // density; the padding is truncated to whole pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, context.getResources().getDisplayMetrics()));
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void resizeText() {
        // The width is the widest line of the text, rounded up, so the layout adds no wraps of its
        // own; for example 101.2 px becomes 102. The floor of 1 keeps empty text at a usable
        // width.
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        // Spacing multiplier 1 and extra 0 keep the paint's own line height; false leaves out the
        // font's extra top and bottom padding.
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
    }

    @Override
    int getWidth() {
        // For example a 200 px layout with 36 px of padding reports 272.
        return layout.getWidth() + 2 * padding;
    }

    @Override
    int getHeight() {
        return layout.getHeight() + 2 * padding;
    }

    @Override
    void draw(Canvas canvas) {
        // The base drawing comes first, so the text is painted over it.
        super.draw(canvas);
        canvas.save();
        // Concatenating the sticker's matrix makes the text move, scale and rotate with the
        // sticker.
        canvas.concat(matrix);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        // Restoring undoes the matrix and the translation, so later drawing on the same canvas is
        // not shifted.
        canvas.restore();
    }
}
