/*
 * Fills the activity's guide ViewPager with the given views and keeps a row of dot views in step
 * with it. init must run after the activity's layout is set, because it looks up guidePager and
 * guideDots by id. It adds one dot per page, installs an adapter that hands out the list's own
 * views, then listens for page changes to recolour the dots.
 */
package com.baojia.template.A07Module.utils;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdatro.shandong.R;

import java.util.List;

/**
 * The guide pager of activity_splash: one page per view, in list order, with a dot per page
 * under it that marks the page shown.
 */
public class GuideContoler {

    private final Activity activity;

    public GuideContoler(Activity activity) {
        this.activity = activity;
    }

    /**
     * An empty list yields no dots and an adapter with zero pages, and the first markDot call then
     * loops over nothing.
     */
    public void init(final List<View> pages) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePager);
        final LinearLayout dots = (LinearLayout) activity.findViewById(R.id.guideDots);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(activity);
            // Each dot is a 20 by 20 square in raw pixels, not dp, with 10 pixels on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(10, 0, 10, 0);
            dots.addView(dot, params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key returned by instantiateItem is the page view itself, so identity decides
                // the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(dots, position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so dot 0 is lit by hand.
        markDot(dots, 0);
    }

    private void markDot(LinearLayout dots, int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Example: with three pages and position 1, dots 0 and 2 get translucent white (alpha
            // 0x66) and dot 1 gets opaque white.
            dots.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x66FFFFFF);
        }
    }
}
