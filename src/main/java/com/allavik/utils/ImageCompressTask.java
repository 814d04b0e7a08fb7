package com.allavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image file down (longest side at most MAX_SIZE pixels) and writes it as a JPEG to a
 * new file from ImageFileHelper, off the main thread. The listener gets the new path, or the
 * given path when the image cannot be read or written.
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {

    private static final int MAX_SIZE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final ImageFileHelper imageFileHelper;
    private PathListener pathListener;

    public ImageCompressTask(Context context) {
        imageFileHelper = new ImageFileHelper(context);
    }

    public ImageCompressTask setPathListener(PathListener pathListener) {
        this.pathListener = pathListener;
        return this;
    }

    @Override
    protected String doInBackground(String... paths) {
        String path = paths[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File file = imageFileHelper.createImageFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppLog.logException(ImageCompressTask.class.getSimpleName(), e);
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (pathListener != null) {
            pathListener.onPathReady(path);
        }
    }

    public interface PathListener {
        void onPathReady(String path);
    }
}
