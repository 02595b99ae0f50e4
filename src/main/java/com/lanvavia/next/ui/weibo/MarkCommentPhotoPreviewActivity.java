/*
 * Shows the draft's pictures in a swipeable pager with a current/total indicator, and lets the
 * user drop pictures before going back. imageList is the one list read by the pager adapter, the
 * indicator and the result. deleteCurrent therefore edits it in place, then refreshes the pager
 * and indicator. currentPosition follows swipes and deletes. The back button, ok button, system
 * back and deleting the last picture all end in returnImages, which sends the remaining list with
 * RESULT_OK.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.PixelUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Previews the local pictures of a comment draft ("image_list", opened at "position"). The delete
 * button drops the picture on screen; leaving by back or ok returns RESULT_OK with the pictures
 * kept under "image_list".
 */
public class MarkCommentPhotoPreviewActivity extends BaseActivity {

    private TextView mIndicatorView;
    private ViewPager mImagePager;

    private ArrayList<String> imageList;
    private int currentPosition;
    private PagerAdapter pagerAdapter;
    private DisplayImageOptions displayOptions;

    @Override
    protected void init() {
        super.init();
        // A missing extra gives an empty list: no pages, and the indicator reads "0/0".
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("image_list");
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        currentPosition = getIntent().getIntExtra("position", 0);
        pagerAdapter = new PreviewPagerAdapter();
        // Pictures are decoded scaled down and cached in memory, so swiping back to a page need
        // not decode it again.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .build();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_mark_comment_preview;
    }

    @Override
    protected void initPageView() {
        mIndicatorView = (TextView) findViewById(R.id.indicator);
        mImagePager = (ViewPager) findViewById(R.id.viewpager);
        // Leaves a 6dp gap between pages, converted to pixels.
        mImagePager.setPageMargin(PixelUtil.dp2px(6));
    }

    @Override
    protected void initPageViewListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnImages();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnImages();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        mImagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping the position in sync makes delete remove the picture that is on screen.
                currentPosition = position;
                updateIndicator();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mImagePager.setAdapter(pagerAdapter);
        // An out-of-range start, such as 5 for 3 pictures, falls back to the first page.
        if (currentPosition >= 0 && currentPosition < imageList.size()) {
            mImagePager.setCurrentItem(currentPosition);
        } else {
            // After setAdapter the pager already shows page 0, so only the field is corrected.
            currentPosition = 0;
        }
        updateIndicator();
    }

    @Override
    public void onBackPressed() {
        // Overriding system back returns the edited list instead of a cancelled result.
        returnImages();
    }

    private void deleteCurrent() {
        // Guards against an empty list and a stale position.
        if (currentPosition < 0 || currentPosition >= imageList.size()) {
            return;
        }
        imageList.remove(currentPosition);
        // Nothing left to preview: the empty list goes back at once.
        if (imageList.isEmpty()) {
            returnImages();
            return;
        }
        // For example, deleting index 2 of 3 pictures moves the position to 1. Deleting index 0
        // keeps 0, which now shows the former second picture.
        if (currentPosition >= imageList.size()) {
            currentPosition = imageList.size() - 1;
        }
        // This rebuilds the pages only because getItemPosition answers POSITION_NONE.
        pagerAdapter.notifyDataSetChanged();
        // Jumps without animation to the picture that took the deleted one's place.
        mImagePager.setCurrentItem(currentPosition, false);
        updateIndicator();
    }

    private void returnImages() {
        Intent data = new Intent();
        // The edited ArrayList itself is the extra.
        data.putExtra("image_list", imageList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Math.min keeps the first number at 0 for an empty list, so the indicator reads "0/0" rather
     * than "1/0".
     */
    private void updateIndicator() {
        // One-based, e.g. "2/3".
        mIndicatorView.setText(String.format("%d/%d",
                Math.min(currentPosition + 1, imageList.size()), imageList.size()));
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its PhotoView itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete, since every later picture moves one place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            // The list holds local file paths.
            mImageLoader.displayImage("file://" + imageList.get(position), photoView, displayOptions);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view added in instantiateItem, so it is removed directly.
            container.removeView((View) object);
        }
    }
}
