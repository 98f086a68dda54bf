/*
 * Shows the user's coupons in a pull-to-refresh list loaded from the backend. initView sets up the
 * list, the error view and its retry button, then calls queryUserCoupon; pull-to-refresh and the
 * retry button call the same method. A successful response replaces the shared couponInfos list
 * and tells the adapter, which reads that field on every call, so the new data shows at once.
 * Every outcome, including having no network, ends the list's refresh and load-more states so it
 * is never left spinning.
 */
package dalsania.module.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import dalsania.module.gutil.ToastUtils;

/**
 * Implements LoadingListener so the list's pull-to-refresh gesture calls back into onRefresh here.
 */
public class GD_MyCouponActivity extends GD_BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView xRecyclerView;
    private View error_layout;
    private TextView error_but;

    private TextView textView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private static final int TAB_1 = 0;
    private static final int TAB_2 = 1;
    private static final int TAB_COUNT = 2;//tab数量
    /**
     * Starts empty so the adapter reports zero rows before the first response; queryUserCoupon
     * swaps in a new list rather than filling this one.
     */
    private ArrayList<GD_CouponInfo> couponInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__my_coupon);
        initView();
    }

    public void initView() {
        super.initView();

        // Must run before queryUserCoupon at the end of this method, because that method calls
        // dialog.show().
        initDialog(mContext);

        initTitle();
        setTitleText("优惠券");
        setListener();
        editLeftButtonResource(R.mipmap.right);

        xRecyclerView = (XRecyclerView) getView(this, R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置刷新样式
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // Load-more is off, so only pull-to-refresh and the retry button start a reload and
        // onLoadMore is not expected to do anything.
        xRecyclerView.setLoadingMoreEnabled(false);

        xRecyclerView.setPullRefreshEnabled(true);//下拉开关
        xRecyclerView.setLoadingListener(this);//下拉加载

        error_layout = getView(this, R.id.error_layout);
        error_but = (TextView) getView(this, R.id.button);
        // The retry button is routed to this activity's onClick, which dispatches on the view id.
        error_but.setOnClickListener(this);

        xRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        // The adapter is attached once here; later data changes reach it through
        // notifyDataSetChanged instead of a new adapter.
        MyAdapter myAdapter = new MyAdapter();
        xRecyclerView.setAdapter(myAdapter);

        queryUserCoupon();

    }


    /**
     * Non-static inner class, so each call reads the activity's current couponInfos field,
     * including a list swapped in after the adapter was made.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_coupon_item,parent,false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Only the amount comes from the data: a coupon money of 5 shows as "￥5"; the name is
            // a fixed label and the time is left blank.
            holder.tv_name.setText("优惠券");
            holder.tv_money.setText("￥"+couponInfos.get(position).getCouponMoney());
            holder.tv_coupon_time.setText(" ");
        }

        @Override
        public int getItemCount() {
            return couponInfos.size();
        }

        public  class ViewHolder extends RecyclerView.ViewHolder{

            private final TextView tv_name;
            private final TextView tv_money;
            private final TextView tv_coupon_time;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
                tv_coupon_time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; only the retry button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button://重连
                //连接网络问题处理
                queryUserCoupon();
                break;
        }
    }



    /**
     * Loads the coupon list for the stored phone and login id, or shows the error view right away
     * when there is no network.
     */
    private void queryUserCoupon() {
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader()
                    .queryUserCoupon(GD_DictConstants.PHONE,"0", GD_DictConstants.KEY_LOGIN_ID)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            // Success is decided by the response code alone; the message is only
                            // used to show why a request was rejected.
                            if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                                NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 3);//隐藏错误view
                                // Replaces the field's reference; because the adapter reads the
                                // field directly, the notify on the next line is enough to show
                                // the new rows.
                                couponInfos = GD_GetJsonInfo.getInfo().getListtInfo(s,GD_CouponInfo.class);
                                xRecyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(responseInfo.getMessage());
                                // A rejected request keeps the rows already loaded and shows the
                                // error view in mode 2 after the server's message.
                                NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 2);
                            }
                            // Runs after both branches, so the progress dialog and list spinners
                            // close whether or not the server accepted the request.
                            dialogDismiss();
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request or a parse error shows no toast, only the error
                            // view in mode 1.
                            dialogDismiss();
                            NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }
                    }));
        } else {
            // No request is sent, but the spinners are still ended because this path can be
            // reached from an active pull-to-refresh.
            ToastUtils.showToast("请检查网络");
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
        }
    }

    @Override
    public void onRefresh() {//下拉刷新
        queryUserCoupon();

    }

    /**
     * Left empty because load-more was turned off in initView.
     */
    @Override
    public void onLoadMore() {

    }



}
