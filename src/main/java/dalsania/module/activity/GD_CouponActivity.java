/*
 * Lists the user's coupons of one type and hands the chosen coupon back to the calling screen as
 * an activity result. The type comes from the "zindex" intent extra. That same value is sent in
 * the coupon query and decides the item label and the result format. A single query method serves
 * the first load, pull-to-refresh and the retry button. Every outcome updates the error view and
 * ends the list's refresh animation. The right title button returns result code 1 with no data
 * instead of a coupon.
 */
package dalsania.module.activity;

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

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcustom.SpacesItemDecoration;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_CouponInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

/**
 * 功能：进行优惠券的查询
 */

public class GD_CouponActivity extends GD_BaseActivity implements XRecyclerView.LoadingListener{
    private XRecyclerView xRecyclerView;
    /**
     * Replaced as a whole by each successful query. The adapter reads this field on every call, so
     * it always shows the latest list.
     */
    private ArrayList<GD_CouponInfo> couponInfos=new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Stays null when the intent has no extras. In that case no query is made, and the list stays
     * empty.
     */
    private String couponType;
    private View error_layout;
    private TextView error_but;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__coupon);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setTitleText("优惠券");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        editRightButtonText("不使用");
        error_layout = getView(this, R.id.error_layout);
        error_but = (TextView) getView(this, R.id.error_but);
        error_but.setOnClickListener(this);
        // Assigned before the intent is read, because queryUserCoupon and its callbacks use this
        // list and the error views.
        xRecyclerView = (XRecyclerView) getView(this, R.id.xtoplis);
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // Pull-to-refresh is on and load-more is off, because the whole list arrives in one reply.
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(this);
        // Adds 15 as item spacing through SpacesItemDecoration.
        xRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        //设置xRecyclerView的adapter
        myAdapter = new MyAdapter();
        xRecyclerView.setAdapter(myAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            couponType= bundle.getString("zindex");
            // The callbacks use xRecyclerView and the error views assigned above, so the query
            // starts only after they are set.
            queryUserCoupon(couponType);
        }
    }

    //查询个人优惠券
    private void queryUserCoupon(String couponType){
        if(NetUtils.isNetworkAvailable(mContext)){
            dialog.show();
            // The query sends the phone, the coupon type and the login id. The Disposable is
            // registered with the base activity.
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryUserCoupon(GD_DictConstants.PHONE,couponType,GD_DictConstants.KEY_LOGIN_ID).
                    subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                    if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                        // The error view gets state 3 on success, 2 when the server rejects the
                        // query, and 1 on a transport error or no network.
                        NetUtils.addErrorView(xRecyclerView, error_layout, error_but,3);
                        // A new list object is built from the reply, and notifyDataSetChanged then
                        // redraws from it.
                        couponInfos= GD_GetJsonInfo.getInfo().getListtInfo(s,GD_CouponInfo.class);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(responseInfo.getMessage());
                        NetUtils.addErrorView(xRecyclerView, error_layout, error_but,2);
                    }
                    // Both completion calls run on every outcome, so a pull-to-refresh spinner
                    // never stays on screen.
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                    dialogDismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dialogDismiss();
                    // On a transport error, the previous list stays in place and only the error
                    // view changes.
                    NetUtils.addErrorView(xRecyclerView, error_layout, error_but,1);
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                }
            }));
        }else{
            ToastUtils.showToast("请检查网络");
            // Without a network, no request is sent, but the refresh state and error view are
            // still reset as in the error case.
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            NetUtils.addErrorView(xRecyclerView, error_layout, error_but,1);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the same query with the stored type.
        queryUserCoupon(couponType);
    }

    @Override
    public void onLoadMore() {
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rightBtn:
                // The right title button finishes with result code 1 and no bundle, which tells
                // the caller that no coupon was chosen.
                UIHelper.setActivityResult(this,1,null);
                break;
            case R.id.error_but:
                // The retry button on the error view runs the same query again.
                queryUserCoupon(couponType);
                break;
        }
    }

    /**
     * Inner adapter that binds each coupon's amount and end time and turns a row tap into the
     * activity result.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_coupon_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Type "0" labels each row "优惠券". Every other type is labelled "停车优惠券".
            if(couponType.equals("0")){
                holder.tv_name.setText("优惠券");
            }else{
                holder.tv_name.setText("停车优惠券");
            }
            // The amount is shown as given by the server, with "￥" in front.
            holder.tv_money.setText("￥"+couponInfos.get(position).getCouponMoney());
            // With no end time, the text is cleared so that a recycled row does not keep a
            // previous coupon's date.
            if(!StringUtil.isNullOrEmpty(couponInfos.get(position).getEndTime())){
            holder.tv_coupon_time.setText(couponInfos.get(position).getEndTime()+"截止");
            }else{
                holder.tv_coupon_time.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Type "1" returns only the amount, under "zindex", with RESULT_OK. Other types
                    // also return the coupon id, with code 0.
                    if(couponType.equals("1")){
                        bundle.putString("zindex", couponInfos.get(position).getCouponMoney());
                        UIHelper.setActivityResult(GD_CouponActivity.this,RESULT_OK,bundle);
                    }else {
                        bundle.putString("couponId", couponInfos.get(position).getCouponId());
                        bundle.putString("zindex", couponInfos.get(position).getCouponMoney());
                        UIHelper.setActivityResult(GD_CouponActivity.this,0,bundle);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reports the size of the list object held at this moment, so a replaced list is
            // counted after notifyDataSetChanged.
            return couponInfos.size();
        }

        /**
         * Holds the three text views of one row, looked up once when the row is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_name;
            private final TextView tv_money;
            private final TextView tv_coupon_time;

            public ViewHolder(final View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
                tv_coupon_time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            }
        }
    }
}
