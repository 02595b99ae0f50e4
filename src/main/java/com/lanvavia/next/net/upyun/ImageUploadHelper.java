package com.lanvavia.next.net.upyun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.net.RestClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Uploads local pictures to an UpYun bucket through its form API: a multipart POST to
 * http://v0.api.upyun.com/{bucket} with a Base64 policy (bucket, save-key, expiration) and the
 * file. The reply holds the stored path ("/20150101/abc.jpg"), which the server expands from the
 * save-key template. Callbacks run on the main thread.
 */
public class ImageUploadHelper {
    private static final String UPLOAD_URL = "http://v0.api.upyun.com/%s";
    private static final String DEFAULT_SAVE_KEY = "/{year}{mon}{day}/{random32}{.suffix}";
    private static final int POLICY_EXPIRATION_SECONDS = 600;
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 85;

    private final String bucket;
    private final String saveKey;
    private boolean compressSize;
    private OnImageBoundsListener onImageBoundsListener;
    private OnUploadCompleteListener onUploadCompleteListener;

    public interface OnImageBoundsListener {
        /**
         * Size of the picture that is uploaded (after scaling down, if any).
         */
        void onBounds(int width, int height);
    }

    public interface OnUploadCompleteListener {
        void onComplete(String url);

        void onFailure();
    }

    public ImageUploadHelper(String bucket) {
        this(bucket, DEFAULT_SAVE_KEY);
    }

    /**
     * saveKeyTemplate is the remote path with UpYun's placeholders, e.g.
     * "/{year}{mon}{day}/{random32}.jpg"; the server fills them in.
     */
    public ImageUploadHelper(String bucket, String saveKeyTemplate) {
        this.bucket = bucket;
        this.saveKey = saveKeyTemplate;
    }

    /**
     * When set, pictures larger than 1280 on their longer side are scaled down to it and sent as
     * JPEG.
     */
    public void setCompressSize(boolean compressSize) {
        this.compressSize = compressSize;
    }

    public void setOnImageBoundsListener(OnImageBoundsListener listener) {
        this.onImageBoundsListener = listener;
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        this.onUploadCompleteListener = listener;
    }

    /**
     * Reports the stored path as it comes back from UpYun, e.g. "/20150101/abc.jpg".
     */
    public void uploadImage(String localPath) {
        upload(localPath, new OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                notifyComplete(url);
            }

            @Override
            public void onFailure() {
                notifyFailure();
            }
        });
    }

    /**
     * Uploads the pictures one after another and reports once: the stored paths, in order,
     * without their leading "/" (relative to the bucket's host, e.g.
     * "20150101/a.jpg,20150101/b.jpg") and joined by ",". The first failure stops the rest.
     */
    public void uploadImageList(List<String> localPaths) {
        uploadNext(new ArrayList<>(localPaths), 0, new ArrayList<String>());
    }

    private void uploadNext(final List<String> localPaths, final int index, final List<String> urls) {
        if (index >= localPaths.size()) {
            notifyComplete(TextUtils.join(",", urls));
            return;
        }
        upload(localPaths.get(index), new OnUploadCompleteListener() {
            @Override
            public void onComplete(String url) {
                urls.add(url.startsWith("/") ? url.substring(1) : url);
                uploadNext(localPaths, index + 1, urls);
            }

            @Override
            public void onFailure() {
                notifyFailure();
            }
        });
    }

    private void upload(String localPath, final OnUploadCompleteListener callback) {
        final boolean temporary = compressSize;
        final File file;
        RequestParams params = new RequestParams();
        try {
            file = temporary ? scaleDown(localPath) : new File(localPath);
            params.put("file", file);
        } catch (IOException e) {
            callback.onFailure();
            return;
        }
        params.put("policy", buildPolicy());

        BitmapFactory.Options bounds = readBounds(file.getPath());
        if (onImageBoundsListener != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
            onImageBoundsListener.onBounds(bounds.outWidth, bounds.outHeight);
        }

        RestClient.getClient().post(String.format(UPLOAD_URL, bucket), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String url = readStoredUrl(responseString);
                if (url != null) {
                    callback.onComplete(url);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure();
            }

            @Override
            public void onFinish() {
                // The scaled copy is only needed for the upload.
                if (temporary) {
                    file.delete();
                }
            }
        });
    }

    private String buildPolicy() {
        JsonObject policy = new JsonObject();
        policy.addProperty("bucket", bucket);
        policy.addProperty("save-key", saveKey);
        policy.addProperty("expiration", System.currentTimeMillis() / 1000 + POLICY_EXPIRATION_SECONDS);
        return Base64.encodeToString(policy.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The "url" of a reply with code 200, else null.
     */
    private static String readStoredUrl(String responseString) {
        try {
            JsonObject reply = new Gson().fromJson(responseString, JsonObject.class);
            if (reply == null || !reply.has("code") || reply.get("code").getAsInt() != 200
                    || !reply.has("url")) {
                return null;
            }
            return reply.get("url").getAsString();
        } catch (RuntimeException e) {
            // Not JSON, or code/url of the wrong kind.
            return null;
        }
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * A JPEG copy of the picture with its longer side at most MAX_SIDE, in the cache directory.
     */
    private static File scaleDown(String localPath) throws IOException {
        BitmapFactory.Options bounds = readBounds(localPath);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new FileNotFoundException("not a picture: " + localPath);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);

        // Decode at the largest power-of-two reduction that still keeps the long side >= MAX_SIDE.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + localPath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) MAX_SIDE / Math.max(width, height);
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
                    Math.round(height * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File file = File.createTempFile("upload", ".jpg", MyApp.getInstance().getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file;
    }

    private void notifyComplete(String url) {
        if (onUploadCompleteListener != null) {
            onUploadCompleteListener.onComplete(url);
        }
    }

    private void notifyFailure() {
        if (onUploadCompleteListener != null) {
            onUploadCompleteListener.onFailure();
        }
    }
}
