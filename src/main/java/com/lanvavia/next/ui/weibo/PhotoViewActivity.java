/*
 * Shows a swipeable, zoomable full-screen gallery of images whose names arrive in the launching
 * intent, starting at a given position. init reads the intent extras and builds the adapter and
 * image options. process uses the injected views to fill the indicator and attach the adapter.
 * Each page is a PhotoView loaded through the shared image loader and tagged with its position,
 * which lets saveImage find the page in view. currentPosition is shared by the page-change
 * listener and the indicator, and a tap on a photo or the back view closes the activity with a
 * fade.
 */
package com.lanvavia.next.ui.weibo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ScreenshotUtil;
import com.lanvavia.next.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity {

    @InjectView(R.id.back) TextView backView;
    @InjectView(R.id.indicator) TextView indicatorView;
    @InjectView(R.id.save) TextView saveView;
    @InjectView(R.id.viewpager) ViewPager mImagePager;

    private PagerAdapter pagerAdapter;
    /**
     * Index of the page in view. It starts from the "position" extra (0 if absent) and then
     * follows onPageSelected.
     */
    private int currentPosition;
    private DisplayImageOptions displayOptions;
    /**
     * Image names rather than full URLs, since instantiateItem adds the host. Its size drives both
     * getCount and the indicator total.
     */
    private ArrayList<String> imageList;

    @Override
    protected void init() {
        super.init();
        currentPosition = getIntent().getIntExtra("position", 0);
        // The launching intent must carry "image_list", because getCount and updateIndicator both
        // call size() on it.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("image_list");
        pagerAdapter = new PhotoPagerAdapter();
        // Images are decoded downsampled by a whole-number factor and cached both in memory and on
        // disk, so revisiting a page can reuse them.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected int initPageLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                L.d(TAG, "onPageSelected " + position);
                currentPosition = position;
                updateIndicator(position);
            }

            @Override public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path (back view, photo tap or any other caller of finish) gets no enter
        // animation and the fade_out_zero exit.
        overridePendingTransition(0, R.anim.fade_out_zero);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Saves the picture of the page in view as the share dialogs save theirs; a page whose picture
     * has not loaded yet saves nothing.
     */
    @OnClick(R.id.save)
    void saveImage() {
        // instantiateItem tags each page with its Integer position, so this matches the current
        // item's PhotoView even though neighbouring pages also exist with other tags.
        PhotoView photoView = (PhotoView) mImagePager.findViewWithTag(mImagePager.getCurrentItem());
        File imageFile = null;
        if (photoView != null && photoView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            imageFile = ScreenshotUtil.saveScreenshot(bitmap, mContext);
        }
        // A null file is reported as failure, whether no bitmap was available or saveScreenshot
        // returned nothing.
        if (imageFile != null) {
            // share_save_success is a format string that receives the folder of the saved file.
            String message = String.format(getString(R.string.share_save_success), imageFile.getParent());
            ToastUtils.shortT(mContext, message);
        } else {
            ToastUtils.shortT(mContext, R.string.share_save_failure);
        }
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // ViewPager reports no page change when the start item equals its current one, as with
        // position 0, so the indicator is filled here directly.
        updateIndicator(currentPosition);
        mImagePager.setPageMargin(PixelUtil.dp2px(6));
        // Keeps one page on each side of the current one alive.
        mImagePager.setOffscreenPageLimit(1);
        mImagePager.setAdapter(pagerAdapter);
        mImagePager.setCurrentItem(currentPosition);
    }

    private void updateIndicator(int position) {
        // Shows a 1-based count: position 2 with 5 images reads "3/5".
        indicatorView.setText(String.format("%d/%d", position + 1, imageList.size()));
    }

    private class PhotoPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
            // existing ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            // Each list entry is a path appended to a fixed image host.
            String imageUrl = String.format(
                    "http://next-weibo.b0.upaiyun.com/%s", imageList.get(position));
            mImageLoader.displayImage(imageUrl, photoView, displayOptions);
            // Read back by saveImage through findViewWithTag.
            photoView.setTag(position);
            photoView.setOnPhotoTapListener(this);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Keeps the "n/total" text in step when the data changes.
            updateIndicator(currentPosition);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // Any tap on a photo closes the viewer through the finish override and its fade.
            finish();
        }

    }
}
