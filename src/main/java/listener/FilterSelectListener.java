/*
 * Callback through which a chosen Filter is handed to its listener.
 */
package listener;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterSelectListener {

    void onFilterSelected(Filter filter);
}
