// Stand-in for the banner library's Banner, written for this app: a FrameLayout with one ImageView per
// image (filled through the ImageLoader) of which the current one is shown, a TextView with the current
// title, a Handler loop that moves to the next slide every delay, and click reporting to OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> imageViews = new ArrayList<>();
    private final TextView titleView;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int bannerStyle = 1;
    private List<Object> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int current;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x44000000);
        titleView.setSingleLine(true);
        titleView.setPadding(20, 8, 20, 8);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !images.isEmpty()) listener.OnBannerClick(current);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Styles 3 to 5 show the title; the indicator itself is not drawn. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = new ArrayList<Object>(imageUrls);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
        return this;
    }

    /** Builds the slides from the settings and starts the auto play; called after the setters. */
    public Banner start() {
        handler.removeCallbacks(next);
        for (ImageView v : imageViews) removeView(v);
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            ImageView v = new ImageView(getContext());
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(v, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(i), v);
            imageViews.add(v);
        }
        started = true;
        show(0);
        play();
        return this;
    }

    private void show(int position) {
        current = images.isEmpty() ? 0 : position % images.size();
        for (int i = 0; i < imageViews.size(); i++) imageViews.get(i).setVisibility(i == current ? VISIBLE : GONE);
        String title = current < titles.size() ? titles.get(current) : null;
        titleView.setText(title);
        titleView.setVisibility(bannerStyle >= 3 && bannerStyle <= 5 && title != null ? VISIBLE : GONE);
    }

    /** Runs the loop only while attached, so a banner that left the window stops cycling. */
    private void play() {
        handler.removeCallbacks(next);
        if (started && images.size() > 1 && getWindowToken() != null) handler.postDelayed(next, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
