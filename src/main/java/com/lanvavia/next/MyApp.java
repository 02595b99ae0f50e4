package com.lanvavia.next;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanvavia.next.model.NewWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Application entry. Holds the static app context used by helpers that take no Context, sets up
 * the image loader and carries a just-released weibo over to the main screen.
 */
public class MyApp extends Application {

    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static MyApp sInstance;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions stageOptions;

    private WeiboInfo newWeibo;
    private NewWeiboInfo newWeiboInfo;

    public static MyApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initImageLoader();
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk unless a caller's own options say otherwise.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSizePercentage(15)
                .diskCacheSize(DISK_CACHE_SIZE)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Stills are large photos, so they are decoded without alpha. Local files taken by a camera
        // are turned upright from their EXIF data.
        stageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    public DisplayImageOptions getStageOptions() {
        return stageOptions;
    }

    public void setNewWeibo(WeiboInfo weibo) {
        this.newWeibo = weibo;
    }

    public void setNewWeiboInfo(NewWeiboInfo weibo) {
        this.newWeiboInfo = weibo;
    }

    /**
     * Hands the pending weibo over once: it is cleared here, so the share dialog opens only for
     * the first new intent after a release.
     */
    public NewWeiboInfo getNewWeiboInfo() {
        NewWeiboInfo weibo = newWeiboInfo;
        newWeiboInfo = null;
        return weibo;
    }
}
