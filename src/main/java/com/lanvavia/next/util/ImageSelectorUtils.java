package com.lanvavia.next.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks an image from the gallery. The result comes back to the activity's onActivityResult with
 * request code 2000 and the image's Uri in data.getData().
 */
public class ImageSelectorUtils {

    public static final int REQUEST_CODE_PICK_IMAGE = 2000;

    private final Activity activity;

    public ImageSelectorUtils(Activity activity) {
        this.activity = activity;
    }

    public void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * File path of a picked image: the MediaStore DATA column for a content Uri, the Uri's path for
     * a file Uri. Returns null when the path cannot be found.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && index >= 0) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A "file://" Uri string for a local path, as the image loader and the card editor take it.
     */
    public static String getFileUri(String path) {
        return "file://" + path;
    }
}
