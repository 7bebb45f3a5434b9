package thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the queued preview items and gives them back with each one's filter applied to its preview.
 */
public class FilterUtils {

    private static final List<FilterItem> queue = new ArrayList<>();

    public static void reset() {
        queue.clear();
    }

    public static void add(FilterItem item) {
        queue.add(item);
    }

    public static List<FilterItem> loadFilters(Context context) {
        List<FilterItem> items = new ArrayList<>();
        for (FilterItem item : queue) {
            if (item.filter != null) {
                item.bitmap = item.filter.processFilter(item.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            }
            items.add(item);
        }
        queue.clear();
        return items;
    }
}
