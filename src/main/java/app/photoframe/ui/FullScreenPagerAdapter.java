package app.photoframe.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pelleza.peacockphotoframe.MyTouch.TouchImageView;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.ImageFileManager;

import java.util.ArrayList;

/**
 * Pager adapter that shows one image file per page from a list of paths, each decoded into a
 * TouchImageView.
 */
public final class FullScreenPagerAdapter extends PagerAdapter {

    private ArrayList<String> imagePaths;
    private LayoutInflater inflater;
    private Activity activity;

    public FullScreenPagerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public final int getCount() {
        return imagePaths.size();
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // The page object is the inflated layout returned by instantiateItem, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {

        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        TouchImageView imgDisplay;

        imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);

        // Decoded at 4 bytes per pixel, halved as often as it still covers the screen, so a
        // 4000x3000 photo on a 1080x1920 screen takes 2000x1500, about 12 MB.
        // decodeFile returns null for an unreadable path, leaving the page blank.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        options.inSampleSize = ImageFileManager.sampleSize(imagePaths.get(position), screen.widthPixels, screen.heightPixels);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position),
                options);
        imgDisplay.setImageBitmap(bitmap);

        container.addView(viewLayout);

        // The returned view is the key later passed to isViewFromObject.
        return viewLayout;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }
}
