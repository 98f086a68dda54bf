/*
 * Stand-in for AdManager of adlibrary (com.uuch), an ad service that no registry that this build
 * reaches serves: a plain dialog over the activity that pages through the ads' images (loaded
 * with Glide) and closes with its button.
 */
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.uuch.adlibrary.bean.AdInfo;

import java.util.List;

public class AdManager {
    private final Activity activity;
    private final List<AdInfo> adInfos;
    private boolean overScreen;
    private ViewPager.PageTransformer transformer;
    private Dialog dialog;

    public AdManager(Activity activity, List<AdInfo> adInfos) {
        this.activity = activity;
        this.adInfos = adInfos;
    }

    public AdManager setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
        return this;
    }

    public AdManager setPageTransformer(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
        return this;
    }

    /** animType names the entry animation; the plain dialog opens without one. */
    public void showAdDialog(int animType) {
        ViewPager pager = new ViewPager(activity);
        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adInfos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                Glide.with(activity).load(adInfos.get(position).getActivityImg()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (transformer != null) {
            pager.setPageTransformer(true, transformer);
        }
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(pager);
        box.addView(close);
        dialog = new Dialog(activity, overScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Dialog);
        dialog.setContentView(box);
        dialog.show();
    }
}
