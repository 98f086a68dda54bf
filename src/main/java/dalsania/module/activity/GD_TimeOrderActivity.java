/*
 * Shows the user's time-share rental orders as a paged, pull-to-refresh list and lets the user act
 * on each order. initView wires up the XRecyclerView and sends the first request. onRefresh and
 * onLoadMore change the shared page counter and call queryUserAllOrder, which passes each parsed
 * page to the inner adapter's addMore; addMore replaces or extends the list that binding reads. A
 * row can open order details, a car-control or payment screen depending on its status, or, for a
 * reservation, a confirm dialog whose accept path calls carControl and then reloads from page one.
 */
package dalsania.module.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import dalsania.module.gcustom.UpdateUserInfoDialog;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_TimeAllOrder;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

/**
 * 我的订单
 */
public class GD_TimeOrderActivity extends GD_BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView xRecyclerView;
    private MyAdapter myAdapter;
    /**
     * Holds only the page most recently parsed by queryUserAllOrder; the accumulated rows live in
     * list.
     */
    private ArrayList<GD_TimeAllOrder> timeAllOrders = new ArrayList<>();
    /**
     * The 1-based page number sent with each query. onRefresh resets it, onLoadMore raises it, and
     * a failed later page lowers it again.
     */
    private int page = 1;
    private View error_layout;
    private TextView error_but;
    /**
     * Backing data for MyAdapter, shared by addMore, onBindViewHolder, the row click handlers and
     * carControl, which all read orders from it by adapter position.
     */
    private ArrayList<GD_TimeAllOrder> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__time_order);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setTitleText("分时租赁");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        error_layout = getView(this, R.id.error_layout);
        error_but = (TextView) getView(this, R.id.error_but);
        // The retry button is routed through this activity's onClick, which re-runs the query for
        // the current page.
        error_but.setOnClickListener(this);
        xRecyclerView = (XRecyclerView) getView(this, R.id.xrv_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // With both refresh and load-more enabled, the listener set below receives onRefresh and
        // onLoadMore from the list's gestures.
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        // The first load goes out with page 1; its reply arrives through the subscriber and only
        // then reaches myAdapter.
        queryUserAllOrder();
        myAdapter = new MyAdapter();
        xRecyclerView.setAdapter(myAdapter);
    }

    /**
     * Fetches one page of orders for the current page value. A usable reply is handed to addMore
     * and redrawn. A rejected reply shows an error view on page 1, but on later pages it only
     * toasts and steps page back. An exception, or no network, steps page back when it is above 1
     * and shows the error view.
     */
    private void queryUserAllOrder() {

        if (NetUtils.isNetworkAvailable(mContext)) {
            // Only the network branch shows the progress dialog, and both subscriber callbacks
            // dismiss it.
            dialog.show();
            addDisposable(
                    BaseApplication.Companion.getGd_SelritoFunloader().queryUserAllOrder(String.valueOf(page), "10").subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            GD_ResponseInfo info = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            if (BaseModel.isAvailable(info.getRespCode())) {
                                // addErrorView is called with a different mode for each outcome: 3
                                // on success, 2 for a rejected first page, and 1 for exceptions or
                                // no network.
                                NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 3);
                                timeAllOrders = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_TimeAllOrder.class);
                                // Because addMore empties list when page is 1, a refresh replaces
                                // the rows while a load-more appends to them.
                                myAdapter.addMore(timeAllOrders);
                                myAdapter.notifyDataSetChanged();
                            } else {
                                if (page == 1) {
                                    ToastUtils.showToast(info.getMessage());
                                    NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 2);
                                } else {
                                    ToastUtils.showToast(info.getMessage());
                                    // Example: load-more raised page from 2 to 3 and the reply was
                                    // rejected, so page returns to 2 and the next load-more asks
                                    // for page 3 again.
                                    page--;
                                }
                            }
                            // Both completion calls run on every path because the request does not
                            // record whether a refresh or a load-more started it; this stops
                            // whichever spinner is running.
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                            dialogDismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dialogDismiss();
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                            // Page 1 is never decremented, which keeps the counter at 1 or above.
                            if (page > 1) {
                                page--;
                            }
                            NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
                        }
                    })
            );
        } else {
            ToastUtils.showToast("请检查网络");
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            // Same rollback as the exception path, so a load-more made offline is retried for the
            // same page later.
            if (page > 1) {
                page--;
            }
            NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes addMore clear the old rows only once a usable reply arrives; if the
        // refresh fails, the old rows stay on screen.
        page = 1;
        queryUserAllOrder();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so queryUserAllOrder asks for the next page; each failure path
        // undoes the increment.
        page++;
        queryUserAllOrder();
    }

    /**
     * Adapter over the activity's list; addMore reads the activity's page to decide whether to
     * clear before adding.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_order_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        /**
         * Relies on page still matching the request whose rows are passed in. Example: page 1
         * fills rows 0–9; a load-more adds page 2 as rows 10–19; a later refresh clears them,
         * leaving only the new page 1.
         */
        public void addMore(ArrayList<GD_TimeAllOrder> infoArrayList) {
            if (page == 1) {
                list.clear();
            }
            list.addAll(infoArrayList);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            //运营商
            String prOrgNo = list.get(position).getPrOrgNo();
            // The organisation codes "1008" and "1010" map to fixed operator labels; any other
            // code shows an empty label.
            if (prOrgNo.equals("1008")) {
                holder.tv_operator_name.setText("轻享出行");
            } else if (prOrgNo.equals("1010")) {
                holder.tv_operator_name.setText("e约车自营");
            } else {
                holder.tv_operator_name.setText("");
            }

            //时间
            if (!StringUtil.isNullOrEmpty(list.get(position).getCreateTime())) {
                holder.tv_order_time.setText(list.get(position).getCreateTime());
            } else {
                holder.tv_order_time.setText("-");
            }

            //取车
            if (!StringUtil.isNullOrEmpty(list.get(position).getOutletsName())) {
                holder.tv_order_qucar.setText(list.get(position).getOutletsName());
            } else {
                holder.tv_order_qucar.setText("-");
            }
            //还车
            if (!StringUtil.isNullOrEmpty(list.get(position).getBackOutletName())) {
                holder.tv_order_huancar.setText(list.get(position).getBackOutletName());
            } else {
                holder.tv_order_huancar.setText("-");
            }

            //查看详情
            holder.tv_order_xiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("zindex", list.get(position).getOrderNo());
                    bundle.putString("PrOrgNo", list.get(position).getPrOrgNo());
                    UIHelper.toActivity4Push(mContext, GD_MyOrderDetailsActivity.class, bundle);
                }
            });

            //订单状态
            final String orderStatus = list.get(position).getOrderStatus();
            if (!StringUtil.isNullOrEmpty(orderStatus)) {
                // Only a reservation ("预订单") turns the status label into a cancel button; any
                // other status is shown as plain text.
                if (orderStatus.equals("预订单")) {
                    holder.tv_back_order.setText("取消订单");
                    holder.tv_back_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowDialog("确认取消订单吗？", position);
                        }
                    });
                } else {
                    holder.tv_back_order.setText(orderStatus);
                    // Clearing the listener is needed because holders are recycled; without it, a
                    // reused row would keep an earlier row's cancel action.
                    holder.tv_back_order.setOnClickListener(null);
                }

                // The action label shows only for in-use, reservation and returned orders;
                // INVISIBLE keeps its space so the row layout does not shift.
                if (orderStatus.equals("用车中") || orderStatus.equals("预订单") || orderStatus.equals("已还车")) {
                    holder.tv_car_state.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_car_state.setVisibility(View.INVISIBLE);
                }

                // The listener is set on every row that has a status, but for any other status its
                // branches do nothing, and the view is invisible anyway.
                holder.tv_car_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // In-use and reservation orders open car control, and returned orders open
                        // payment; both screens get the order number under "orderNo".
                        if (orderStatus.equals("用车中") || orderStatus.equals("预订单")) {
                            bundle.putString("orderNo", list.get(position).getOrderNo());
                            UIHelper.toActivity4Push(mContext, GD_CarControlActivity.class, bundle);
                        } else if (orderStatus.equals("已还车")) {
                            bundle.putString("orderNo", list.get(position).getOrderNo());
                            UIHelper.toActivity4Push(mContext, GD_PayMentActivity.class, bundle);
                        }
                    }
                });

                //支付类型
                if (!StringUtil.isNullOrEmpty(list.get(position).getSettleMode())) {
                    holder.tv_pay_type.setText(list.get(position).getSettleMode());
                } else {
                    holder.tv_pay_type.setText("-");
                }
            } else {
                // A row with no status shows "-" and no actions, but still shows the settle mode.
                holder.tv_back_order.setText("-");
                holder.tv_back_order.setOnClickListener(null);
                holder.tv_car_state.setVisibility(View.INVISIBLE);
                holder.tv_pay_type.setText(StringUtil.isNullOrEmpty(list.get(position).getSettleMode()) ? "-" : list.get(position).getSettleMode());
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the eight TextViews once for each inflated row, so rebinding a recycled row
         * does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_operator_name;
            private final TextView tv_back_order;
            private final TextView tv_order_time;
            private final TextView tv_order_qucar;
            private final TextView tv_order_huancar;
            private final TextView tv_pay_type;
            private final TextView tv_order_xiang;
            private final TextView tv_car_state;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_operator_name = (TextView) itemView.findViewById(R.id.tv_operator_name);
                tv_back_order = (TextView) itemView.findViewById(R.id.tv_back_order);
                tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);
                tv_order_qucar = (TextView) itemView.findViewById(R.id.tv_order_qucar);
                tv_order_huancar = (TextView) itemView.findViewById(R.id.tv_order_huancar);
                tv_pay_type = (TextView) itemView.findViewById(R.id.tv_pay_type);
                tv_order_xiang = (TextView) itemView.findViewById(R.id.tv_order_xiang);
                tv_car_state = (TextView) itemView.findViewById(R.id.tv_car_state);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Retrying from the error view re-sends the current page without changing the counter.
            case R.id.error_but:
                queryUserAllOrder();
                break;
        }
    }

    /**
     * 取消订单的对话框
     */
    private void ShowDialog(String s, final int position) {
        // Builds a confirmation dialog with message s; the window attributes are applied only
        // after show().
        UpdateUserInfoDialog setDialog = new UpdateUserInfoDialog(mContext, 2, s, null);
        setDialog.show();
        WindowManager wm = mActivity.getWindowManager();
        TimeUtils.setDialogWindowAttr(setDialog, wm);
        setDialog.SetOnSetClickListener(new UpdateUserInfoDialog.OnSetClickListener() {
            @Override
            public void NotAdopt() {

            }

            @Override
            public void Adopt() {
                // Only confirming sends the cancel request; declining leaves the order untouched.
                carControl(position);
            }
        });
    }

    /**
     * 取消订单
     */
    private void carControl(final int position) {
        // Sends control command "07" for the order at position, along with the phone, coordinates,
        // city id and login id taken from GD_DictConstants.
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            addDisposable(
                    BaseApplication.Companion.getGd_SelritoFunloader().carControl(GD_DictConstants.PHONE,
                            list.get(position).getOrderNo(),
                            String.valueOf(GD_DictConstants.longitude),
                            String.valueOf(GD_DictConstants.latitude),
                            "07",
                            GD_DictConstants.CITY_ID,
                            GD_DictConstants.KEY_LOGIN_ID).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            GD_ResponseInfo info = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            if (BaseModel.isAvailable(info.getRespCode())) {
                                // After a successful cancel, a reload broadcast with code 104 is
                                // sent, then page goes back to 1 and the list is re-queried, so
                                // addMore replaces the rows and shows the order's new status.
                                BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
                                ToastUtils.showToast(info.getMessage());
                                page = 1;
                                queryUserAllOrder();
                            } else {
                                // A rejected cancel only toasts; the list and page are left as
                                // they are.
                                ToastUtils.showToast(info.getMessage());
                            }
                            dialogDismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed cancel closes the progress dialog and tells the user.
                            dialogDismiss();
                            ToastUtils.showToast("取消订单失败");
                        }
                    })
            );
        } else {
            // Without a network nothing is sent and no progress dialog is shown.
            ToastUtils.showToast("请检查网络");
        }
    }

}
