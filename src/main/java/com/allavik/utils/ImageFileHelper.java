package com.allavik.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /**
     * Copies a picked image into a new file of the app's own, since uploads read it by path; null
     * when it can't be read.
     */
    public String copyImage(Uri uri) {
        File file = createImageFile();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            AppLog.logError("IMAGE_FILE_HELPER", e);
            return null;
        }
        return file.getPath();
    }
}
