/*
 * Hosts two pages in a ViewPager, a not-approved list and an approved list, with a row of tab
 * titles and underlines above them. initView builds both fragments, reusing any that the
 * FragmentManager already restored, and sets the adapter. initImageView must run after initView,
 * because it reads fragmentList and ll_line_view to build one underline per page and to hook page
 * changes. Selecting a page, by swiping or by tapping its title, recolours the tabs, calls that
 * fragment's initFragment, and shows the batch button tvt_all_by only on the first page. That
 * button sends a batch request and toasts the server's message.
 */
package dalsania.module.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gfragment.GD_ApprovedFragment;
import dalsania.module.gfragment.GD_NotApprovedFragment;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.ghttp.gdnetcarmodule.GD_SelriToFuncLoader;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.ToastUtils;

public class GD_ApprovalActivity extends GD_BaseActivity{
    /**
     * Page indices. They fix the order of fragmentList, mDots and textViews, and all three lists
     * must agree.
     */
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private ViewPager approved_viewpager;

    private List<Fragment> fragmentList;
    private TextView tv_not_approed;
    private TextView tv_approed;
    private FragmentAdapter fragmentAdapter;
    private int offset = 0;
    private int pos;
    private LinearLayout ll_line_view;
    /**
     * One underline image per page, added by initImageView in the same order as fragmentList.
     */
    private List<ImageView> mDots = new ArrayList<>();
    /**
     * Tab titles in page order, so index i here matches page i of the pager.
     */
    private List<TextView> textViews = new ArrayList<>();
    private TextView tvt_all_by;
    private ImageView img_right;

    private GD_SelriToFuncLoader ev_selriToFuncLoader;
    private GD_ApprovedFragment approvedFragment;
    private GD_NotApprovedFragment notApprovedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__approval);
        initView();
        initImageView();
    }


    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        ev_selriToFuncLoader = BaseApplication.Companion.getEv_SelritoFunloader();
        fragmentList = new ArrayList<Fragment>();
        FragmentManager fm = getSupportFragmentManager();
        // FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager
        // id>:<position>". After the activity is recreated, this lookup finds the restored
        // instance, and a new fragment is made only when none exists.
        notApprovedFragment = (GD_NotApprovedFragment) fm.findFragmentByTag(
                "android:switcher:" + R.id.approved_viewpager + ":" + TAB_0);
        if (notApprovedFragment == null) {
            notApprovedFragment = new GD_NotApprovedFragment();
        }
        approvedFragment = (GD_ApprovedFragment) fm.findFragmentByTag(
                "android:switcher:" + R.id.approved_viewpager + ":" + TAB_1);
        if (approvedFragment == null) {
            approvedFragment = new GD_ApprovedFragment();
        }
        // The order here is the page order: index 0 is the not-approved list and index 1 is the
        // approved list.
        fragmentList.add(notApprovedFragment);
        fragmentList.add(approvedFragment);
        approved_viewpager = (ViewPager)getView(this,R.id.approved_viewpager);
        tv_not_approed = (TextView)getView(this, R.id.tv_not_approed);
        tv_approed = (TextView)getView(this,R.id.tv_approed);
        tvt_all_by = (TextView)getView(this,R.id.tvt_all_by);
        img_right = (ImageView)getView(this,R.id.img_right);
        // The activity receives these four clicks in onClick.
        tv_not_approed.setOnClickListener(this);
        tv_approed.setOnClickListener(this);
        tvt_all_by.setOnClickListener(this);
        img_right.setOnClickListener(this);
        ll_line_view = (LinearLayout)getView(this, R.id.ll_line_view);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        approved_viewpager.setAdapter(fragmentAdapter);
    }
    private void initImageView() {
        for (int i = 0; i < fragmentList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each tab gets a fixed underline 240 by 10 pixels; the loop makes one per fragment,
            // two in all.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(240, 10));
            imageView.setPadding(30, 0, 30, 1);
            imageView.setImageResource(R.mipmap.white_lin);
            mDots.add(imageView);
            ll_line_view.addView(imageView);
        }
        textViews.add(tv_not_approed);
        textViews.add(tv_approed);
        // Page 0 starts selected, so its underline and title are highlighted before any
        // page-change event fires.
        mDots.get(0).setImageResource(R.mipmap.green_lin);
        textViews.get(0).setTextColor(getResources().getColor(R.color.car_green_plate));

        approved_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
                // Every tab is first reset to a white underline and black title, then only the
                // selected tab is highlighted.
                for (int i = 0; i < fragmentList.size(); i++) {
                    mDots.get(i).setImageResource(R.mipmap.white_lin);
                    textViews.get(i).setTextColor(getResources().getColor(R.color.black));
                }
                mDots.get(position).setImageResource(R.mipmap.green_lin);
                textViews.get(position).setTextColor(getResources().getColor(R.color.car_green_plate));
                // The selected fragment is asked to load its content every time its page is
                // selected, not only the first time it is shown.
                if(position == TAB_0){
                    notApprovedFragment.initFragment();
                    tvt_all_by.setVisibility(View.VISIBLE);
                }else if(position == TAB_1){
                    approvedFragment.initFragment();
                    tvt_all_by.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The base class handles its own click ids before the tab-specific cases below run.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_right:
                closeActivity();
                break;
            case R.id.tv_approed:
                // Switches only when another page is showing. The page-change listener then
                // updates the tabs and loads the fragment.
                if (approved_viewpager.getCurrentItem() != TAB_1) {
                    approved_viewpager.setCurrentItem(TAB_1);
                }
                break;
            case R.id.tv_not_approed:
                if (approved_viewpager.getCurrentItem() != TAB_0) {
                    approved_viewpager.setCurrentItem(TAB_0);
                }
                break;
            case R.id.tvt_all_by:
                getDealBatch();
                break;
            default:
                break;
        }
    }

    private void getDealBatch() {
        // With no network, no request is sent and only a toast is shown.
        if (NetUtils.isNetworkAvailable(mContext)){
            dialog.show();
            addDisposable(ev_selriToFuncLoader.getDealBatch().subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                    // Both outcomes show the server's message, so the branch does not change what
                    // the user sees.
                    if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                        ToastUtils.showToast(responseInfo.getMessage());
                    } else {
                        ToastUtils.showToast(responseInfo.getMessage());
                    }
                    dialogDismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request dismisses the dialog and shows a generic failure toast
                    // instead of a server message.
                    dialogDismiss();
                    ToastUtils.showToast("操作失败");
                }
            }));
        }else {
            ToastUtils.showToast("请检查网络");
        }
    }
    /**
     * viewPager适配器
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in fragmentList, which are the restored ones if the
            // activity was recreated.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Always two pages, one for each fragment added in initView.
            return fragmentList.size();
        }
    }
}
