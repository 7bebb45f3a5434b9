/*
 * Shows filter previews as a selectable list and reports the chosen filter to a listener. Each row
 * displays a bitmap already prepared in its FilterItem, so binding does no image work. One
 * position at a time is highlighted. It starts at 0, so the first filter looks selected before any
 * tap. A tap always notifies the listener, then moves the highlight if the tapped row differs.
 */
package app.photoframe.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import listener.FilterSelectListener;
import pelleza.peacockphotoframe.R;
import thumbnail.FilterItem;

import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter {
    private List<FilterItem> filters;
    Context context;
    FilterSelectListener listener;
    /**
     * The only selection state. Views read it on every bind, because a recycled view still carries
     * the selected flag from its last item.
     */
    int selectedPosition = 0;


    public FilterAdapter(Context context, List<FilterItem> filters, FilterSelectListener listener) {
        this.filters = filters;
        this.context = context;
        this.listener = listener;

    }

    public final int getItemCount() {
        return this.filters.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instfilter, parent, false);
        return new FilterViewHolder(itemView);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // Any exception here, such as a position past the list end, is printed. The row then keeps
        // its old image and gets no click handler.
        try {
            final FilterItem filterItem = filters.get(position);
            viewHolder.imageView.setImageBitmap(filterItem.bitmap);


            if (position == this.selectedPosition) {
                viewHolder.imageView.setSelected(true);
            } else {
                viewHolder.imageView.setSelected(false);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Fires even when the tapped filter is already selected, so the listener may
                    // receive the same filter twice.
                    listener.onFilterSelected(filterItem.filter);

                    // Read at tap time rather than from the captured position, so it reflects any
                    // list changes since this row was bound.
                    int selected = viewHolder.getAdapterPosition();
                    // Only a change of selection does work. The old position goes to notifyItemChanged(i), and the
                    // tapped view is marked selected directly.
                    if (selectedPosition != selected) {
                        // With item 0 selected and item 3 tapped: i is 0, selectedPosition becomes
                        // 3, row 0 rebinds unselected and row 3 is highlighted at once.
                        int i = selectedPosition;
                        selectedPosition = selected;
                        notifyItemChanged(i);
                        viewHolder.imageView.setSelected(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_bg_view);
        }
    }
}
