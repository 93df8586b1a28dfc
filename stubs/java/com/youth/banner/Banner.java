// Stands in for Banner 1.x's Banner view (com.youth.banner), which is not served here: a pager
// with one page per image, drawn by the ImageLoader given, a bar with the page's title and a dot
// indicator, turning pages every delay while auto-play is on, and telling taps to the listener.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Touching the pager does not pause auto-play in this stub, unlike Banner 1.x, which stops it on
 * touch-down and starts it again on release.
 */
public class Banner extends FrameLayout {

    // Styles 3, 4 and 5 show the page's title.
    private static final int FIRST_TITLE_STYLE = 3;

    private final ViewPager pager;
    private final TextView titleView;
    private final TextView indicatorView;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = 1;
    private boolean autoPlay = true;
    private int delayTime = 2000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                // After the last page this stub goes back to page 0, so the pager scrolls back
                // across every page. Banner 1.x instead keeps looping forward through extra edge
                // pages.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0x44000000);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bar.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setGravity(Gravity.CENTER_HORIZONTAL);
        bar.addView(indicatorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    // 5 left, 6 center, 7 right.
    public Banner setIndicatorGravity(int type) {
        indicatorView.setGravity(type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    // Builds the pages from the images set so far; call it after the setters.
    public Banner start() {
        pager.setAdapter(new BannerAdapter());
        showPageInfo(0);
        startAutoPlay();
        return this;
    }

    // Replaces the pages with these images.
    public void update(List<?> imageUrls) {
        images = imageUrls;
        start();
    }

    public void startAutoPlay() {
        removeCallbacks(turnPage);
        if (autoPlay) {
            postDelayed(turnPage, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(turnPage);
    }

    private void showPageInfo(int position) {
        boolean withTitle = bannerStyle >= FIRST_TITLE_STYLE && position < titles.size();
        titleView.setVisibility(withTitle ? VISIBLE : GONE);
        titleView.setText(withTitle ? titles.get(position) : "");
        StringBuilder dots = new StringBuilder();
        // This stub draws text dots for every banner style. In Banner 1.x, style 0 shows no
        // indicator and style 2 shows the page number instead of dots.
        for (int i = 0; i < images.size(); i++) {
            dots.append(i == position ? "●" : "○");
        }
        indicatorView.setText(dots);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
