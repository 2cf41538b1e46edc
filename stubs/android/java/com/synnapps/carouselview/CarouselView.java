// Stand-in for the CarouselView library (not served here): a ViewPager of ImageViews filled through the
// ImageListener, advancing every few seconds while attached until pauseCarousel(), with a row of
// indicator dots placed by setIndicatorGravity.
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows a ViewPager of ImageViews with a row of dots over it. setPageCount rebuilds the dots and
 * makes the adapter recreate every page, each asking the ImageListener for its image and reporting
 * taps to the ImageClickListener. A page change recolours the dots: white for the current page,
 * half-transparent white for the rest. While attached and not paused, a main-looper runnable moves
 * one page forward every 3500 ms and wraps to the first page. pauseCarousel stops it, and a later
 * attach does not restart it.
 */
public class CarouselView extends FrameLayout {
    private static final long SLIDE_INTERVAL_MS = 3500;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageCount;
    private int indicatorGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private boolean paused;
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount);
            }
            handler.postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // rebuild every page on notifyDataSetChanged
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (imageClickListener != null) {
                    imageClickListener.onClick(position);
                }
            });
            container.addView(image);
            if (imageListener != null) {
                imageListener.setImageForPosition(position, image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, indicatorGravity));
    }

    public void setPageCount(int count) {
        pageCount = count;
        adapter.notifyDataSetChanged();
        dots.removeAllViews();
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(dot, params);
        }
        updateDots();
    }

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setImageClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    public void setIndicatorGravity(int gravity) {
        if (gravity == indicatorGravity) {
            return;
        }
        indicatorGravity = gravity;
        dots.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public void pauseCarousel() {
        paused = true;
        handler.removeCallbacks(advance);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused) {
            handler.removeCallbacks(advance);
            handler.postDelayed(advance, SLIDE_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void updateDots() {
        int current = pager.getCurrentItem();
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == current ? Color.WHITE : 0x80FFFFFF);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
