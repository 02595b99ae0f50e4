package com.lanvavia.next.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.lanvavia.next.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenshotUtil {

    private static final String TAG = "ScreenshotUtil";

    /**
     * Draws view into a new bitmap of the view's size. The view must have been laid out.
     */
    public static Bitmap takeScreenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap as a PNG into the app's external pictures folder, or its private files folder
     * when there is no external storage. Returns the file, or null when it could not be written.
     */
    public static File saveScreenshot(Bitmap bitmap, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            L.w(TAG, "cannot create " + dir);
            return null;
        }

        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                L.w(TAG, "cannot encode " + file);
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            L.w(TAG, "cannot write " + file + ": " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.w(TAG, "cannot close " + file + ": " + e);
                }
            }
        }
    }

    /**
     * Same as saveScreenshot(Bitmap, Context) with the app context; returns the file's path, or
     * null.
     */
    public static String saveScreenshot(Bitmap bitmap) {
        File file = saveScreenshot(bitmap, MyApp.getInstance());
        return file != null ? file.getAbsolutePath() : null;
    }
}
