/*
 * Supplies grid cells that each show one sticker from a list of drawable resource ids. Cells
 * follow the tag-held view holder pattern: a view is inflated only when none is offered for reuse.
 * A recycled view gets its holder back from the tag and only the image is swapped.
 */
package app.photoframe.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import pelleza.peacockphotoframe.R;

import java.util.ArrayList;

public final class StickerAdapter extends BaseAdapter {

    ArrayList<Integer> stickerResIds = new ArrayList<>();
    Activity activity;

    public StickerAdapter(Activity activity, ArrayList<Integer> stickerResIds) {
        this.activity = activity;
        this.stickerResIds = stickerResIds;
    }

    @Override
    public final int getCount() {
        return this.stickerResIds.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed resource id at that position, so callers can read the chosen sticker
        // from getItem.
        return this.stickerResIds.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        StickerViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        // A null convertView means no cell is available to recycle. The holder is built and stored
        // in the tag only in that case.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticker_item, null);
            holder = new StickerViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_sticker);
            convertView.setTag(holder);

        } else {

            // A recycled cell always comes from this adapter, so its tag holds a
            // StickerViewHolder.
            holder = (StickerViewHolder) convertView.getTag();

        }

        // Set on every call, because a recycled cell still shows the sticker from its previous
        // position.
        holder.imageView.setImageResource(this.stickerResIds.get(position));

        System.gc();
        return convertView;
    }

    final class StickerViewHolder {
        ImageView imageView;

        StickerViewHolder() {
        }
    }
}
