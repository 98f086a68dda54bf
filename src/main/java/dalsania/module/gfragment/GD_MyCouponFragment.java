/*
 * Shows the user's coupons in a pull-to-refresh list. It builds the list and queries coupons only
 * when the STATUS_TYPE argument is "0". Pull-down refresh and the error view's button run the same
 * query again through the application's loader. Each successful response replaces couponInfos and
 * tells the single adapter to redraw. Every outcome dismisses the progress dialog and stops the
 * refresh spinner. Load-more is switched off, so the whole list comes from one response.
 */
package dalsania.module.gfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseFragment;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcustom.SpacesItemDecoration;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_CouponInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.ToastUtils;

/*************************************************
 * 功能说明：我的优惠券
 *************************************************/

public class GD_MyCouponFragment extends GD_BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Argument key read in onCreate; callers put the page type string under it in the Bundle
     * passed to newInstance.
     */
    public static final String STATUS_TYPE = "pagerType";
    /**
     * Page type from the arguments; "0" is the only value for which onCreateView builds the list
     * and loads data, and the adapter also picks each row's title from it.
     */
    private String mPageNo;
    private View view;
    private LinearLayoutManager layoutManager;
    private XRecyclerView xRecyclerview;
    private View error_layout;
    private TextView error_but;
    /**
     * Replaced, not appended to, on each successful query; the adapter reads this field at bind
     * time, so after notifyDataSetChanged it shows the new list.
     */
    private ArrayList<GD_CouponInfo> couponInfos = new ArrayList<>();
    /**
     * Coupon type sent with every query; nothing in this class changes it.
     */
    private String type="0";

    public static GD_MyCouponFragment newInstance(Bundle bundle) {
        GD_MyCouponFragment gdMyCouponFragment = new GD_MyCouponFragment();
        gdMyCouponFragment.setArguments(bundle);
        return gdMyCouponFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was given arguments, so instances should come
        // from newInstance; without them this line throws.
        mPageNo = getArguments().getString(STATUS_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gd__my_coupon, container, false);
        if (mPageNo.equals("0")) {
            initView();
            queryUserCoupon();
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        error_layout = getView(view, R.id.error_layout);
        error_but = (TextView) getView(view, R.id.error_but);
        error_but.setOnClickListener(this);
        xRecyclerview = (XRecyclerView) getView(view, R.id.xRecyclerview);
        layoutManager = new LinearLayoutManager(mActivity);
        xRecyclerview.setLayoutManager(layoutManager);
        xRecyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置下拉刷新Progress的样式
        xRecyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置上拉刷新Progress的样式
        xRecyclerview.setArrowImageView(R.mipmap.iconfont_downgrey);
        // Paging is off, so one query returns the full list and onLoadMore is left empty.
        xRecyclerview.setLoadingMoreEnabled(false);
        xRecyclerview.setPullRefreshEnabled(true);//禁用或启用刷新功能
        xRecyclerview.setLoadingListener(this);
        xRecyclerview.addItemDecoration(new SpacesItemDecoration(15));
        // The adapter is attached before any data arrives and starts with zero rows, because
        // couponInfos starts as an empty list.
        MyAdapter myAdapter = new MyAdapter();
        xRecyclerview.setAdapter(myAdapter);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_coupon_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // 绑定数据
            if (mPageNo.equals("0")) {
                holder.tv_name.setText("优惠券");
            } else {
                holder.tv_name.setText("停车优惠券");
            }
            holder.tv_money.setText("\uffe5" + couponInfos.get(position).getCouponMoney());
            // Set on every bind so a recycled row never keeps text from an earlier item.
            holder.tv_coupon_time.setText(" ");
        }

        @Override
        public int getItemCount() {
            return couponInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tv_coupon_time;
            private final TextView tv_name;
            private final TextView tv_money;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
                tv_coupon_time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            }
        }
    }

    @Override
    public void onRefresh() {
        queryUserCoupon();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the error button is handled here; the base class receives every click first.
        switch (v.getId()) {
            case R.id.error_but:
                queryUserCoupon();
                break;
        }
    }

    /*****************************************************
     * 功能说明：优惠券列表
     *****************************************************/
    private void queryUserCoupon() {
        // With no connection no request is made; the error view is shown and both spinners are
        // stopped so a pull-down refresh does not hang.
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryUserCoupon(GD_DictConstants.PHONE, type, GD_DictConstants.KEY_LOGIN_ID).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    GD_ResponseInfo getInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                    if (BaseModel.isAvailable(getInfo.getRespCode())) {
                        // Each outcome passes its own code to addErrorView: 3 on success, 2 when
                        // the server rejects the request, and 1 on a request error or no network.
                        NetUtils.addErrorView(xRecyclerview, error_layout, error_but, 3);
                        couponInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_CouponInfo.class);
                        xRecyclerview.getAdapter().notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getInfo.getMessage());
                        NetUtils.addErrorView(xRecyclerview, error_layout, error_but, 2);
                    }
                    dialogDismiss();
                    // Refresh and load-more completion are signalled on every path, matching the
                    // error and offline branches.
                    xRecyclerview.refreshComplete();
                    xRecyclerview.loadMoreComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dialogDismiss();
                    NetUtils.addErrorView(xRecyclerview, error_layout, error_but, 1);
                    xRecyclerview.refreshComplete();
                    xRecyclerview.loadMoreComplete();
                }
            }));
        } else {
            ToastUtils.showToast("请检查网络");
            NetUtils.addErrorView(xRecyclerview, error_layout, error_but, 1);
            xRecyclerview.refreshComplete();
            xRecyclerview.loadMoreComplete();
        }
    }
}
