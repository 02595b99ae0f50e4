/*
 * Shows a movie image with an overlaid text field on a black background, inflated from one layout.
 * The text can be switched between read-only and editable, either from the cardEditable attribute
 * or at run time. Image loading goes through ImageLoader. When a placeholder URL is given and only
 * the placeholder is already in the memory cache, that bitmap is shown at once while the real
 * image loads. The remaining methods expose or forward to the text field.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lanvavia.next.R;

import java.util.List;

public class MovieCardView extends RelativeLayout {
    private MovieCardImageView imageView;
    private EditText contentView;

    private boolean editable = false;

    /**
     * Shared by all cards. It downsamples by powers of two and caches in memory and on disk. It is
     * used only when a cached placeholder is shown first.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .build();

    /**
     * A card made in code is built as one from a layout without attributes.
     */
    public MovieCardView(Context context) {
        this(context, null);
    }

    public MovieCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs before the edit-mode preview and attributes, which both use the two child views
        // found here.
        initView();

        if (isInEditMode()) {
            imageView.setImageResource(R.drawable.example_stage);
            contentView.setText(R.string.test_tag);
        }

        // cardEditable defaults to false when absent.
        loadAttributes(attrs);
    }

    public MovieCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(getContext()).inflate(R.layout.view_moviecard, this);
        imageView = (MovieCardImageView) findViewById(R.id.card_image);
        contentView = (EditText) findViewById(R.id.card_content);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.MovieCardView, 0, 0);
        try {
            setEditable(a.getBoolean(R.styleable.MovieCardView_cardEditable, false));
        } finally {
            a.recycle();
        }
    }

    public void setEditable(boolean editable) {
        // The field starts false, so setEditable(false) on a fresh card changes nothing and the
        // text field keeps the state its layout gives it.
        if (this.editable != editable) {
            this.editable = editable;
            contentView.setEnabled(editable);
            contentView.setFocusableInTouchMode(editable);
            contentView.setFocusable(editable);
            contentView.setClickable(editable);
            contentView.setLongClickable(editable);
        }
    }

    public void setImageSize(int width, int height) {
        imageView.setImageSize(width, height);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(String url, String placeholderUrl) {
        // An empty or null URL leaves the current image in place.
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(placeholderUrl)) {
                ImageLoader.getInstance().displayImage(url, imageView);
            } else {
                List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                        ImageLoader.getInstance().getMemoryCache());
                List<Bitmap> placeholderBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(placeholderUrl,
                        ImageLoader.getInstance().getMemoryCache());
                // If the real image is already cached, or the placeholder is not, the image is
                // loaded directly with the loader's defaults.
                if (bitmaps.isEmpty() && !placeholderBitmaps.isEmpty()) {
                    // The first cached bitmap found for the placeholder stands in until the real
                    // image arrives.
                    imageView.setImageBitmap(placeholderBitmaps.get(0));
                    ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
                } else {
                    ImageLoader.getInstance().displayImage(url, imageView);
                }
            }
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public String getContent() {
        // Returns the current, possibly user-edited, text as a plain string.
        return contentView.getText().toString();
    }

    public EditText getContentView() {
        return contentView;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        contentView.setOnEditorActionListener(listener);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        contentView.addTextChangedListener(textWatcher);
    }

    public void setFilter(InputFilter[] filters) {
        contentView.setFilters(filters);
    }
}
