// Stand-in for the youth Banner library (com.youth.banner, not served by any registry): a ViewPager of
// images made by its image loader, a title line and a text indicator over it, auto-play with a delay,
// and a click listener per page. Styles as in the library: 0 none, 1 dots, 2 number, 3 number + title,
// 4/5 dots + title. Indicator gravity: 5 left, 6 centre, 7 right.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final TextView titleView, indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoaderInterface imageLoader;
    private List<Object> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnBannerListener listener;
    private int style = 1, delay = 2000;
    private boolean autoPlay = true, started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Going from the last page back to the first scrolls back across every page here. The
            // library pads its pager with an extra page at each end, so auto-play keeps moving
            // forward in a loop.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            handler.postDelayed(this, delay);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setBackgroundColor(0x66000000);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(pad, pad / 2, pad * 6, pad / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setPadding(pad, pad / 2, pad, pad / 2);
        indicatorView.setGravity(Gravity.CENTER);
        addView(indicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setBannerStyle(int bannerStyle) {
        style = bannerStyle;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        images = new ArrayList<Object>(imageUrls);
    }

    public void setBannerTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
    }

    public void setBannerAnimation(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
    }

    public void isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    public void setDelayTime(int delayTime) {
        delay = delayTime;
    }

    public void setIndicatorGravity(int type) {
        indicatorView.setGravity(type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** Shows the images given so far (call after the setters) and starts auto-play if asked. */
    public void start() {
        pager.setAdapter(new PagerAdapter() {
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
                ImageView view = imageLoader.createImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.OnBannerClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPage(0);
        started = true;
        play();
    }

    private void showPage(int position) {
        int count = images.size();
        String title = style >= 3 && position < titles.size() ? titles.get(position) : null;
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        StringBuilder text = new StringBuilder();
        if (style == 2 || style == 3) {
            if (count > 0) text.append(position + 1).append('/').append(count);
        } else if (style != 0 && count > 1) {
            // The dots are drawn as text characters here; the library draws its dot indicator as
            // small image views.
            for (int i = 0; i < count; i++) text.append(i == position ? '\u25CF' : '\u25CB');
        }
        indicatorView.setText(text);
    }

    /**
     * Nothing in this stub pauses auto-play while a page is touched. The library stops it on touch
     * down and resumes it on release.
     */
    private void play() {
        handler.removeCallbacks(next);
        if (started && autoPlay && images.size() > 1) handler.postDelayed(next, delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
