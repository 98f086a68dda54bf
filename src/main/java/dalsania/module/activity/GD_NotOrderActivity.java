/*
 * Lists the user's unfinished orders and, on tap, opens the screen that matches each order's
 * status. The list is reloaded in every onResume, so coming back from the car control or payment
 * screen shows current statuses. The network callback stores the result in listtInfo and sends
 * message 1 to MyHandler, which attaches a new MyAdapter; the adapter reads listtInfo and maps the
 * status codes "01", "02" and "03" to a label and a target screen.
 */
package dalsania.module.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcustom.SpacesItemDecoration;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_NotOrderInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

public class GD_NotOrderActivity extends GD_BaseActivity {

    private XRecyclerView xRecyclerview;
    /**
     * Starts empty and is replaced by each successful response; only the adapter reads it, through
     * the shared field.
     */
    private ArrayList<GD_NotOrderInfo> listtInfo = new ArrayList<>();
    /**
     * Created while the activity is constructed, so the handler is bound to that thread's looper
     * and handleMessage runs there.
     */
    private MyHandler myHandler = new MyHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__not_order);
        initView();
    }

    public void initView() {
        super.initView();

        initDialog(mContext);

        initTitle();
        setTitleText("未完成订单");
        setListener();
        editLeftButtonResource(R.mipmap.right);

        xRecyclerview = (XRecyclerView) getView(this, R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerview.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off; the list changes only when onResume reloads
        // it.
        xRecyclerview.setPullRefreshEnabled(false);
        xRecyclerview.setLoadingMoreEnabled(false);
        xRecyclerview.addItemDecoration(new SpacesItemDecoration(15));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in initView means the list is fetched on first display and
        // again each time the user returns to this screen.
        queryUnfinishedOrder();
    }


    /**
     * Fetches the unfinished orders; on success or server rejection it rebuilds the list through
     * the handler, on error it only shows a toast.
     */
    private void queryUnfinishedOrder() {
        if (NetUtils.isNetworkAvailable(mActivity)) {
            dialog.show();
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader()
                    .queryUnfinishedOrder()
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                            GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                                listtInfo = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_NotOrderInfo.class);
                                // No adapter is set until this message is handled, so the list
                                // stays blank until the first response arrives.
                                myHandler.sendEmptyMessage(1);
                            } else {
                                // A rejected request empties the list and still rebuilds it, so
                                // orders from an earlier load disappear instead of staying
                                // visible.
                                listtInfo.clear();
                                myHandler.sendEmptyMessage(1);
                                ToastUtils.showToast(responseInfo.getMessage());
                            }
                            dialogDismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            // A failed request leaves the list as it was and only reports the
                            // failure.
                            dialogDismiss();
                            ToastUtils.showToast("请求失败");
                        }
                    }));
        } else {
            ToastUtils.showToast("请检查网络");
        }

    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_notorder_layout,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final because the click listener below captures both the order and its
            // status.
            final GD_NotOrderInfo gd_notOrderInfo = listtInfo.get(position);
            final String orderStatus = gd_notOrderInfo.getOrderStatus();
            // The label is chosen by exact status code: "01", "02" and "03" each have their own
            // text; other codes set no label.
            if(orderStatus.equals("01")){
                 holder.order_state.setText("待取车");
                 
            } else if(orderStatus.equals("02")){
                holder.order_state.setText("用车中");

            } else if(orderStatus.equals("03")){
                holder.order_state.setText("待支付");
            }
            holder.car_palte.setText(gd_notOrderInfo.getPlate());
            holder.order_time.setText(gd_notOrderInfo.getCarRentalDate());

            // The listener is set again on every bind, so a recycled row always opens the order
            // now shown in it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // "01" passes the order number, the status and key 101 to the car control
                    // screen; "02" goes to the same screen without the status; "03" goes to the
                    // payment screen.
                    if(orderStatus.equals("01")){
                        bundle.putString("orderNo",gd_notOrderInfo.getOrderNo());
                        bundle.putString("orderStatus","01");
                        bundle.putInt("key",101);
                        UIHelper.toActivity4Push(mContext,GD_CarControlActivity.class,bundle);

                    }else if(orderStatus.equals("02")){
                        bundle.putString("orderNo",gd_notOrderInfo.getOrderNo());
                        bundle.putInt("key",101);
                        UIHelper.toActivity4Push(mContext,GD_CarControlActivity.class,bundle);

                    }else if(orderStatus.equals("03")){
                        bundle.putString("orderNo",gd_notOrderInfo.getOrderNo());
                        bundle.putInt("key",101);
                        UIHelper.toActivity4Push(mContext,GD_PayMentActivity.class,bundle);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return listtInfo.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView order_state;//订单状态
            private final TextView car_palte;//车牌号
            private final TextView order_time;//取车时间

            public ViewHolder(View itemView) {
                super(itemView);
                order_state = (TextView)itemView.findViewById(R.id.order_state);
                car_palte = (TextView)itemView.findViewById(R.id.car_palte);
                order_time = (TextView)itemView.findViewById(R.id.order_time);
            }
        }
    }

    /**
     * Handles message 1 by attaching a new adapter; other message codes are ignored.
     */
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A new adapter on each load makes the list redraw fully from the current
                    // listtInfo instead of relying on change notifications.
                    xRecyclerview.setAdapter(new MyAdapter());
                    break;
            }
        }
    }

}
