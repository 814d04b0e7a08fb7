package com.allavik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names new image files in the app's external Pictures folder
 * (getExternalFilesDir(DIRECTORY_PICTURES); the FileProvider paths must cover it).
 */
public class ImageFileHelper {

    private final Context context;

    public ImageFileHelper(Context context) {
        this.context = context;
    }

    /**
     * A new, not yet written file named after the current time.
     */
    public File createImageFile() {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(directory, "IMG_" + timeStamp + ".jpg");
    }
}
