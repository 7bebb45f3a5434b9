/*
 * Builds six Filters from colour matrices: a brightness scale, a contrast scale, greyscale, raised
 * saturation, a warm tint over greyscale, and a cool tint.
 */
package filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects offered in the frame editor.
 */
public class FilterProvider {

    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        // Each channel x becomes 1.25x + 20, so 100 becomes 145.
        filters.add(new Filter(scale(1.25f, 20)));                 // brighter
        // The pivot is 127.5: 200 becomes 243.5 and 50 becomes 3.5, and results are clamped to the
        // range 0 to 255 when the filter is applied.
        filters.add(new Filter(scale(1.6f, -0.3f * 255)));         // more contrast
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        filters.add(new Filter(grey));                             // black and white
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.8f);
        filters.add(new Filter(vivid));                            // vivid
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.9f, 0.7f, 1f);
        // Greyscale is applied first, then the scale, so a grey of 200 ends as red 200, green 180
        // and blue 140.
        sepia.postConcat(tint);
        filters.add(new Filter(sepia));                            // sepia
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.85f, 1f, 1.2f, 1f);
        filters.add(new Filter(cool));                             // cool tint
        return filters;
    }

    /**
     * Applies the same factor to red, green and blue, adds a constant shift, and passes alpha
     * through unchanged.
     */
    private static ColorMatrix scale(float factor, float shift) {
        return new ColorMatrix(new float[]{
                factor, 0, 0, 0, shift,
                0, factor, 0, 0, shift,
                0, 0, factor, 0, shift,
                0, 0, 0, 1, 0});
    }
}
