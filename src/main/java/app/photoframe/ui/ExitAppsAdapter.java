/*
 * Shows a list of apps, each with a title and an icon loaded from a URL by Glide. Tapping a row
 * opens its link with ACTION_VIEW. The three lists are parallel and indexed by adapter position.
 * Only links sets the item count, so titles and imageUrls need at least as many entries. If no app
 * can handle a link, a toast is shown instead of a crash.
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

public final class ExitAppsAdapter extends RecyclerView.Adapter
{
    Context context;
    ArrayList<String> titles = new ArrayList();
    ArrayList<String> links = new ArrayList();
    ArrayList<String> imageUrls = new ArrayList();

    private static LayoutInflater inflater = null;
    SparseBooleanArray selectedItems;

    /**
     * Arguments arrive as links, imageUrls, titles, an order that differs from the field order, so
     * callers must pass them in that sequence. All three are stored by reference.
     */
    public ExitAppsAdapter(Context context,ArrayList<String>links, ArrayList<String>imageUrls, ArrayList<String> titles)
    {
        this.context=context;
        this.links = links;
        this.titles = titles;
        this.imageUrls = imageUrls;
        this.selectedItems = new SparseBooleanArray(links.size());
    }

    @Override
    public final int getItemCount() {
        // An empty links list shows no rows, whatever the other lists hold.
        return this.links.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exit_apps_item, parent, false);
        return new ExitAppsViewHolder(itemView);
    }

    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ExitAppsViewHolder myHolder = (ExitAppsViewHolder) holder;
        myHolder.nameText.setText(titles.get(position));
        // Selecting the TextView is what starts a marquee scroll when its layout ellipsizes with
        // marquee, so long titles can scroll.
        myHolder.nameText.setSelected(true);
        // Glide ties the request to the context's lifecycle and replaces any earlier load on a
        // recycled image view.
        Glide.with(context).load(imageUrls.get(position)).centerCrop().crossFade().into(myHolder.logoImage);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Uri.parse does no validation, so a malformed link only fails at startActivity.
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


    public final class ExitAppsViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoImage;
        public TextView nameText;
        public int viewType = getItemViewType();

        public ExitAppsViewHolder(final View itemView) {
            super(itemView);
            this.logoImage = (ImageView) itemView.findViewById(R.id.imgLogo);
            this.nameText = (TextView) itemView.findViewById(R.id.txtName);

        }
    }


}
