/*
 * Lists apps on the splash screen, each with a title and an icon loaded from a URL by Glide.
 * Tapping a row opens its link with ACTION_VIEW. Links, image URLs and titles are parallel lists
 * read by the same position. The row count comes from links alone, so the other two lists must be
 * at least that long. A failed launch shows a toast rather than throwing.
 */
package app.photoframe.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import pelleza.peacockphotoframe.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class SplashAppsAdapter extends RecyclerView.Adapter
{
    Context context;
    ArrayList<String> titles = new ArrayList();
    ArrayList<String> links = new ArrayList();
    ArrayList<String> imageUrls = new ArrayList();

    private static LayoutInflater inflater = null;
    SparseBooleanArray selectedItems;

    /**
     * Parameter order is links, imageUrls, titles. The lists are kept by reference, so later
     * changes to them show up on the next bind.
     */
    public SplashAppsAdapter(Context context, ArrayList<String>links, ArrayList<String>imageUrls, ArrayList<String> titles)
    {
        this.context=context;
        this.links = links;
        this.titles = titles;
        this.imageUrls = imageUrls;
        this.selectedItems = new SparseBooleanArray(links.size());
    }

    @Override
    public final int getItemCount() {
        // Item count follows links only: an empty links list means an empty grid.
        return this.links.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_apps_item, parent, false);
        return new SplashAppsViewHolder(itemView);
    }

    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SplashAppsViewHolder myHolder = (SplashAppsViewHolder) holder;
        myHolder.titleText.setText(titles.get(position));
        // Marks the title selected so a TextView laid out with marquee ellipsizing will scroll
        // text that is too long.
        myHolder.titleText.setSelected(true);
        // Loading is asynchronous. Glide cancels any earlier request on this recycled image view
        // before starting the new one.
        Glide.with(context).load(imageUrls.get(position)).centerCrop().crossFade().into(myHolder.imageView);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Any string parses. An unusable link surfaces only as ActivityNotFoundException
                // below.
                Uri uri = Uri.parse(links.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        System.gc();

    }


    public final class SplashAppsViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleText;
        public int viewType = getItemViewType();

        public SplashAppsViewHolder(final View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }


}
