package thumbnail;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the effect strip: a preview picture and the filter it shows (none for the plain preview).
 */
public class FilterItem {

    public Bitmap bitmap;
    public Filter filter;
}
