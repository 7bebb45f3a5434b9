package pelleza.peacockphotoframe.Utils;

import android.app.Activity;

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
}
