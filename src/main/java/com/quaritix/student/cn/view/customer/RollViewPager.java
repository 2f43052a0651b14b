/*
 * Endless auto-advancing image banner. startRoll installs an adapter whose page count is huge when
 * there are two or more images, so each page index maps to an image by modulo. A task that reposts
 * itself moves one page every three seconds. Page selections drive the indicator dots, and the
 * task is cancelled when the view leaves the window. Call setUriList before startRoll, because the
 * adapter reads the list as it builds pages.
 */
package com.quaritix.student.cn.view.customer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 类描述：自动轮播的广告图，图片用 Glide 加载，自己切换指示点。页码不断增大，点击回调的位置需对图片数取模
 */
public class RollViewPager extends ViewPager {

    private static final long ROLL_INTERVAL = 3000;

    private ArrayList<View> dots;
    private int dotOnRes;
    private int dotOffRes;
    private OnPagerClickCallback callback;
    private ArrayList<String> uriList = new ArrayList<>();

    /**
     * Advances one page and posts itself again, so once started it runs until startRoll or
     * detaching removes it.
     */
    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1);
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public RollViewPager(Context context, ArrayList<View> dots, int dotOnRes, int dotOffRes, OnPagerClickCallback callback) {
        super(context);
        this.dots = dots;
        this.dotOnRes = dotOnRes;
        this.dotOffRes = dotOffRes;
        this.callback = callback;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setUriList(ArrayList<String> uriList) {
        this.uriList = uriList;
    }

    /**
     * 开始轮播
     */
    public void startRoll() {
        // Clearing any pending task first keeps repeated startRoll calls from running two timers
        // at once.
        removeCallbacks(rollTask);
        // The new adapter starts again at page 0.
        setAdapter(new RollAdapter());
        showDot(0);
        // With a single image the adapter reports one page, so no rolling is scheduled; with no
        // images nothing is shown.
        if (uriList.size() > 1) {
            postDelayed(rollTask, ROLL_INTERVAL);
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // Positions past the dot count wrap: with 3 dots, page 7 lights dot 1.
            dots.get(i).setBackgroundResource(i == position % dots.size() ? dotOnRes : dotOffRes);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    /** Without an exact height the pager takes 2/5 of its width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a width of 1000 px gives a fixed height of 400 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class RollAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // No images give no pages, one image gives exactly one page, and more give
            // Integer.MAX_VALUE so that swiping forward practically never ends.
            return uriList.isEmpty() ? 0 : uriList.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(uriList.get(position % uriList.size())).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPagerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }
}
