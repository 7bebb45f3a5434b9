/*
 * Binds a list of saved image file paths to grid cells, each with a thumbnail, a share button and
 * a delete button. The adapter keeps the same list object the caller passed, so a deletion here
 * also shrinks the caller's list. A thumbnail tap opens the full-screen viewer at that index.
 * Delete asks for confirmation, then removes the file from disk and from the list, updates the
 * RecyclerView and asks the media scanner to rescan the path. Share sends the file through a
 * FileProvider content URI in a chooser, with a text line built from app constants.
 */
package app.photoframe.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pelleza.peacockphotoframe.Activity.FullScreenViewActivity;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.ImageFileManager;
import helpers.AppConstants;

import java.io.File;
import java.util.ArrayList;

public final class AlbumAdapter extends RecyclerView.Adapter
{
    Context context;
    /**
     * Indices into this list are the adapter positions and also the index handed to the
     * full-screen viewer, so both must refer to the same ordering.
     */
    ArrayList<String> imagePaths;

    public AlbumAdapter(Context context, ArrayList<String> imagePaths)
    {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public final int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myalbum_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

        // Decoded on every bind, halved as often as it still covers a third of the screen's width
        // (a cell). decodeFile returns null for a missing file, leaving the thumbnail empty.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Width and height targets are both a third of the screen width: on a 1080-pixel-wide
        // screen the cell is 360 by 360.
        int cell = context.getResources().getDisplayMetrics().widthPixels / 3;
        options.inSampleSize = ImageFileManager.sampleSize(imagePaths.get(position), cell, cell);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position), options);
        viewHolder.thumbnail.setImageBitmap(bitmap);

        // image item click listener
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent i = new Intent(context, FullScreenViewActivity.class);
                // passing array index
                i.putExtra("position", position);
                context.startActivity(i);
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");

                // The handler reads the list with the position captured when this row was bound.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {

                        File file = new File(imagePaths.get(position));
                        // If the file is already gone, nothing is removed from the list or the
                        // view and the dialog just closes.
                        if (file.exists()) {
                            file.delete();
                            imagePaths.remove(position);
                            notifyItemRemoved(position);
                            // Rows from the removed index to the end are rebound so their click
                            // handlers capture their new positions. With 5 paths and index 2
                            // deleted, the list holds 4 and the call is (2, 4).
                            notifyItemRangeChanged(position, imagePaths.size());
                            // The scan request lets media indexes such as gallery apps learn that
                            // the path no longer holds a file.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.show();

            }
        });

        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setType("image/*");
                // The share text is built as appName, a newline, then "Created By : " and
                // creator.
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName + "\nCreated By : " + AppConstants.creator);
                // A content URI is used rather than a file URI, which other apps cannot be handed
                // on API 24 and later. The authority must match a provider declared in the
                // manifest, or getUriForFile throws.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "pelleza.peacockphotoframe.provider", new File(imagePaths.get(position))));

                context.startActivity(Intent.createChooser(intent, "Share Image using"));
            }
        });
    }


    /**
     * Looks up the three image views once per inflated cell so rebinding needs no findViewById.
     */
    public final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView deleteButton;
        public ImageView shareButton;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.shareButton = (ImageView) itemView.findViewById(R.id.ivShare);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.ivDelete);
        }
    }
}
