/*
 * Shows pictures saved in the app's folder on external storage as a three-column grid. After
 * storage permission is granted (asked on Android 6 and later), loadImages refills the shared
 * ImageFileManager.imagePaths list by scanning the folder. showImages then sorts that list in
 * reverse path order, switches the empty-state image and sets an AlbumAdapter.
 * GridSpacingItemDecoration spreads a 5dp gutter evenly across the columns, and both the back
 * button and the back key return to MainActivity.
 */
package pelleza.peacockphotoframe.Activity;

import app.photoframe.ui.AlbumAdapter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;
import pelleza.peacockphotoframe.Utils.ImageFileManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import helpers.AppConstants;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Gallery screen: loads paths of previously-saved creations from the app folder
 * into a grid, newest first.
 */
public class MyAlbumActivity extends AppCompatActivity {

    private ImageFileManager mediaScanner;
    private RecyclerView albumList;
    ImageView noImagesView;

    private ImageView backButton;
    private AlbumAdapter albumAdapter;

    /**
     * Walk the app's output directory and collect every image path into ImageFileManager.imagePaths.
     */
    static void loadImages() {
        // The shared list is cleared first, so scanning again does not append duplicates.
        ImageFileManager.imagePaths.clear();
        // The folder is the configured folder name directly under the external storage root.
        final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + AppConstants.folderName + "/");
        ImageFileManager.scanDirectory(folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        mAdView.loadAd(adRequest);

        mediaScanner = new ImageFileManager(MyAlbumActivity.this);
        noImagesView = findViewById(R.id.noimg);
        backButton = findViewById(R.id.back);
        albumList = findViewById(R.id.recycler_view);

        // The permission result arrives asynchronously, so loading can finish after the grid setup
        // below; below Android 6 it runs before the layout manager is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(MyAlbumActivity.this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // A denial leaves both the list and the empty-state image unchanged.
                            if (report.areAllPermissionsGranted()) {

                                loadImages();
                                showImages();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {

            loadImages();
            showImages();
        }

        // 5dp gutter between cells
        GridLayoutManager collageLayoutManager = new GridLayoutManager(this, 3);
        // Three columns, matching spanCount in GridSpacingItemDecoration; the two must change
        // together.
        albumList.setLayoutManager(collageLayoutManager);

        // Converts 5dp to pixels for this screen's density; the result is rounded on the next
        // line.
        float spacingInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        albumList.addItemDecoration(new GridSpacingItemDecoration(Math.round(spacingInPixels)));
        albumList.setItemAnimator(new DefaultItemAnimator());

        // Back arrow behaves like the system back key
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the scanned pictures; runs once the folder has been scanned, after the grid is set up.
     */
    private void showImages() {
        // An empty folder shows the no-images view, but an adapter is still set with the empty
        // list.
        if (ImageFileManager.imagePaths.size() <= 0) {
            noImagesView.setVisibility(View.VISIBLE);
            albumList.setVisibility(View.GONE);
        } else {
            noImagesView.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
        }

        // An ascending sort followed by reverse gives descending order of the path strings.
        Collections.sort(ImageFileManager.imagePaths);  //load images latest first
        Collections.reverse(ImageFileManager.imagePaths);
        albumAdapter = new AlbumAdapter(this, ImageFileManager.imagePaths);
        albumList.setAdapter(albumAdapter);
    }

    @Override
    public void onBackPressed() {
        // Both paths return to MainActivity; the pending-exit flag is reset when it was set
        if (AppState.pendingExit) {
            Intent resultIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP closes any activities above MainActivity if one is still in the task.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(resultIntent);

            finish();
            // Cleared after finish; the flag only decides which branch runs, and both branches
            // start the same screen.
            AppState.pendingExit = false;
        } else {
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(resultIntent);

            finish();
        }
    }

    /**
     * Simple grid spacing decoration that sets the gutter around each cell in the album grid.
     */
    public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels, set from 5dp in onCreate.
         */
        private int spacing;
        /**
         * spanCount matches the grid's 3 columns; column below is position % spanCount.
         */
        private int spanCount = 3;
        /**
         * Set to true by the only constructor, so only the first branch of getItemOffsets runs.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With spacing 9 and spanCount 3, column 0 gets left 9 and right 3, column 1 left 6
            // and right 6, column 2 left 3 and right 9. The gap between neighbours is then 3 + 6
            // = 9, matching the outer edges.
            int column = position % spanCount;

            if (includeEdge) {
                rect.left = spacing - column * spacing / spanCount;
                rect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top gap, while every row gets a bottom gap, so rows
                // are spacing apart.
                if (position < spanCount) {
                    rect.top = spacing;
                }
                rect.bottom = spacing;
            } else {
                // Without edges, the outer columns get no outer gap and every row except the first
                // gets a top gap.
                rect.left = column * spacing / spanCount;
                rect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    rect.top = spacing;
                }
            }
        }
    }
}
