/*
 * Shows frame thumbnails from drawable resource ids and tracks a single highlighted frame. A tap
 * reports the position to the listener, then moves the highlight if it changed. The selection
 * starts at 0, so the first frame is highlighted until another is tapped.
 */
package app.photoframe.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import model.FrameItem;
import listener.FrameSelectListener;
import pelleza.peacockphotoframe.R;

import java.util.List;

public final class FrameAdapter extends RecyclerView.Adapter {
    public FrameSelectListener listener;
    List<FrameItem> items;
    Context context;
    /**
     * Re-applied to each row on bind, which clears the highlight from recycled views that belonged
     * to another item.
     */
    int selectedPosition = 0;


    public FrameAdapter(Context context, List<FrameItem> items, FrameSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
        return new FrameViewHolder(itemView);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FrameViewHolder viewHolder = (FrameViewHolder) holder;
        try {

            // Only setting the image is guarded: a failure is printed and binding continues, so
            // the selection state and click handler are still applied.
            viewHolder.imageView.setImageResource(items.get(position).imageResId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True for exactly the one position equal to selectedPosition.
        viewHolder.imageView.setSelected(position == this.selectedPosition);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The listener gets the position captured at bind time, while the selection below
                // uses getAdapterPosition() read at tap time.
                listener.onFrameSelected(position);

                int selected = viewHolder.getAdapterPosition();

                // Work is done only when the selection changes. The previous position is handed to
                // notifyItemChanged(i), and the tapped view is marked selected directly.
                if (selectedPosition != selected) {
                    // With frame 2 selected and frame 5 tapped: i is 2, selectedPosition becomes
                    // 5, row 2 rebinds without the highlight and row 5 is highlighted directly.
                    int i = selectedPosition;
                    selectedPosition = selected;
                    notifyItemChanged(i);
                    viewHolder.imageView.setSelected(true);
                }

            }
        });
    }

    /**
     * Finds the image view once per inflated row. It uses the same view id as the filter rows,
     * from its own item_frame layout.
     */
    public final class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_bg_view);
        }
    }
}
