package pelleza.peacockphotoframe.Utils;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The paths of the saved pictures.
 */
public class ImageFileManager {

    public static ArrayList<String> imagePaths = new ArrayList<>();
    public ImageFileManager(Activity activity) {
    }

    /** Adds the path of each picture file in the folder. */
    public static void scanDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"))) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * The inSampleSize that halves the picture at the path as often as the half still covers the
     * width or the height, so that a large photo is not read whole for a smaller view.
     */
    public static int sampleSize(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        while (bounds.outWidth / (2 * sampleSize) >= width || bounds.outHeight / (2 * sampleSize) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
