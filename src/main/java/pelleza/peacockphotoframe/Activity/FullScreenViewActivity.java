/*
 * Shows the images found in the app's folder on external storage in a full-screen pager, opening
 * at the position passed in the Intent. On Android M and later the scan waits until Dexter reports
 * that both storage permissions are granted; earlier versions scan straight away. loadImages fills
 * the static ImageFileManager.imagePaths, which showPager then sorts and hands to the adapter.
 */
package pelleza.peacockphotoframe.Activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import app.photoframe.ui.FullScreenPagerAdapter;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.ImageFileManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import helpers.AppConstants;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FullScreenViewActivity extends AppCompatActivity {

    private ImageFileManager imageFileManager;
    private FullScreenPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    static void loadImages() {
        // The list is static and shared, so clearing it first keeps entries from an earlier scan
        // from being repeated.
        ImageFileManager.imagePaths.clear();
        ImageFileManager.scanDirectory(new File (Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + AppConstants.folderName+"/"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_view);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.imageFileManager = new ImageFileManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    // If either permission is refused, nothing is scanned and the pager gets no
                    // adapter.
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        FullScreenViewActivity.loadImages();
                        showPager();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Lets the system permission dialog go on without a rationale screen of the
                    // app's own.
                    permissionToken.continuePermissionRequest();
                }
            }).check();
        } else {
            loadImages();
            showPager();
        }
    }

    private void showPager() {
        int pos = getIntent().getIntExtra("position", 0);
        // Runs once the folder has been scanned; the adapter is set only if the list is filled.
        if (ImageFileManager.imagePaths.size() != 0) {
            // Sorting and then reversing gives descending order of path strings, and the intent
            // position indexes into that order.
            Collections.sort(ImageFileManager.imagePaths);
            Collections.reverse(ImageFileManager.imagePaths);
            this.pagerAdapter = new FullScreenPagerAdapter(this, ImageFileManager.imagePaths);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setCurrentItem(pos);
        }
    }
}
