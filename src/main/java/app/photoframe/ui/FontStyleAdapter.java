/*
 * Supplies grid cells that preview each font name in its own typeface, loaded from the assets
 * folder under "font/". The highlight is driven by the public selectedIndex, which the caller
 * sets. Cells at that index get a dark gray background and all others plain gray.
 */
package app.photoframe.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelleza.peacockphotoframe.R;

public final class FontStyleAdapter extends BaseAdapter {

    Context context;
    String[] fontNames;
    LayoutInflater inflater;
    /**
     * -1 matches no position, so no cell is highlighted until a caller sets an index. The grid
     * shows a change only after the views are rebuilt, for example through notifyDataSetChanged.
     */
    public int selectedIndex = -1;

    public FontStyleAdapter(Context context, String[] fontNames) {

        this.context = context;
        this.fontNames = fontNames;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return fontNames.length;
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed. Callers identify a font by its position in fontNames.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.grid_font_item, null);
        TextView font_style_tv = (TextView) convertView.findViewById(R.id.tv_style);
        // A new Typeface is created for every cell built. createFromAsset throws if the named file
        // is not in assets/font.
        Typeface myFont = Typeface.createFromAsset(this.context.getAssets(), "font/" + fontNames[position]);
        font_style_tv.setTypeface(myFont);
        Resources resources = context.getResources();
        if (position == selectedIndex) {
            convertView.setBackgroundColor(resources.getColor(R.color.gray_dark));
        } else {
            convertView.setBackgroundColor(resources.getColor(R.color.gray));
        }
        return convertView;
    }


}
