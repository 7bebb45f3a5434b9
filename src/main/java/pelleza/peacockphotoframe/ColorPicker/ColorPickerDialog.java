/*
 * Builds a dialog whose content is a four-column grid of sixteen fixed colour swatches, sized in
 * density-independent units. Each swatch is a plain View backed by a GradientDrawable. The swatch
 * matching the initial colour is an oval with a thick dark ring, and the rest are rectangles with
 * a thin light border. A tap passes the swatch's colour to the listener and then dismisses the
 * dialog, which the caller shows through the public field.
 */
package pelleza.peacockphotoframe.ColorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * A dialog with a grid of colour swatches, the initial colour shown as a ringed circle. A tap on a swatch hands
 * its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog {

    public interface ColorListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFF44336,
            0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF009688,
            0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0,
            0xFFE91E63, 0xFF795548, 0xFF8BC34A, 0xFFFFC107
    };

    public final Dialog dialog;

    public ColorPickerDialog(Context context, int initialColor, ColorListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 each swatch is 96 px square with 12 px margins, and the grid gets 24 px of
        // padding.
        int size = (int) (48 * density);
        int margin = (int) (6 * density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Only an exact ARGB match gets the ring, so an initial colour outside the list leaves
            // every swatch plain.
            if (color == initialColor) {
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setStroke((int) (3 * density), Color.DKGRAY);
            } else {
                // Casting density to int truncates it to 0 below density 1, so the floor keeps the
                // border at least one pixel wide.
                swatch.setStroke(Math.max(1, (int) density), Color.LTGRAY);
            }
            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(v -> {
                listener.onColorSelected(color);
                dialog.dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        dialog.setContentView(grid);
    }
}
