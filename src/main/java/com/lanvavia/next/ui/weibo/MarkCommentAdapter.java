/*
 * Supplies blocks for the image grid, one for each local image path, plus a trailing add block
 * while fewer than nine images are held. Image blocks load their file through the shared image
 * loader. The add block uses its own layout, and the hosting screen tells the two apart by
 * position.
 */
package com.lanvavia.next.ui.weibo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.next.R;
import com.lanvavia.next.util.L;
import com.lanvavia.next.view.BlockListAdapter;

public class MarkCommentAdapter extends BlockListAdapter<String> {
    private static final String TAG = MarkCommentAdapter.class.getSimpleName();

    private static final int MAX_IMAGE_COUNT = 9;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Decodes with a power-of-two downsample, shows a placeholder while loading, and caches both
     * in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageOnLoading(R.drawable.ic_load)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public MarkCommentAdapter() {
        super();
    }

    @Override
    public int getCount() {
        // E.g. 3 images give 4 blocks with the add block at position 3; at 9 or more, only 9
        // blocks show and no add block appears.
        if (mItemList.size() < MAX_IMAGE_COUNT) {
            return mItemList.size() + 1;//最后一张是add
        } else {
            return MAX_IMAGE_COUNT;
        }
    }

    @Override
    public View getView(LayoutInflater layoutInflater, int position, ViewGroup parent) {
        L.d(TAG, "getView " + position);
        View view;
        // Each call inflates a fresh view; no view is reused.
        if (position == mItemList.size()) {
            view = layoutInflater.inflate(R.layout.item_mark_comment_add, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.item_mark_comment_image, parent, false);
            imageLoader.displayImage("file://" + getItem(position), (ImageView) view, displayOptions);
        }
        return view;
    }
}
