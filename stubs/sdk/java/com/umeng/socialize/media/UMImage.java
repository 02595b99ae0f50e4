// Stand-in for the Umeng social SDK: an image to share, read from a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final String mPath;

    public UMImage(Context context, File file) {
        this(context, file.getAbsolutePath());
    }

    public UMImage(Context context, String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
