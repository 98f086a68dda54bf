/*
 * Shows one rental order's details and sends remote car commands for it, such as the horn, unlock,
 * lock, return-car and cancel-order actions. The order number comes from the launching intent. It
 * is queried once on start and again every minute by a self-reposting Runnable. Each successful
 * reply is stored in orderDetails, and a Handler message moves the redraw into showView. Each
 * button click maps to a fixed command code that carControl sends with the order number. The reply
 * to that command decides whether the screen stays open, hides the cancel button, or opens payment
 * and closes. Leaving by the title back button, a successful return or cancel, or the hardware
 * back key can broadcast reload code 104.
 */
package dalsania.module.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcustom.UpdateUserInfoDialog;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_OrderMonitorInfo;
import dalsania.module.gutil.AnimUtil;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.PicassoUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

/**
 * 功能：进行车辆控制的界面
 */

public class GD_CarControlActivity extends GD_BaseActivity {
    /**
     * Tag used for the log line written when the region screen cannot be opened for lack of order
     * fields.
     */
    private static final String TAG = "GD_CarControlActivity";
    private TextView tv_chepai, tv_wangdian, tv_xiadan, tv_quche, tv_back_car, tv_jifeix, tv_money;
    private TextView car_whistle, car_unlock, car_lock_door, car_region, tvt_rent_car;
    private ImageView img_car_url;
    // 收到订单数据后刷新界面
    Handler handler=new Handler(){
        // Only message code 3 is acted on; the status query sends it after storing a successful
        // reply in orderDetails.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==3){
                showView();
            }
        }
    };
    /**
     * Null until the first successful status query, and replaced by every later one. showView and
     * the region click read it.
     */
    private GD_OrderMonitorInfo orderDetails;
    // 订单ID
    private String orderNo;
    /**
     * False until the first status query has been started from initView, so only that call (and
     * any poll when the intent had no extras) shows the loading dialog. Later minute polls run
     * without it.
     */
    private boolean flag=false;
    /**
     * Read from the intent extras. A value of 101 suppresses the reload broadcast on the title
     * back button and after a successful return-car or cancel command.
     */
    private int key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__car_control);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The dialog must be created here, before any query or command calls dialog.show().
        initDialog(mContext);
        initTitle();
        setTitleText("车辆控制");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        // Schedules the first poll one minute from now. The Runnable reposts itself, so polling
        // continues until onDestroy removes it.
        handler.postDelayed(runnable,60000);
        // 开始判断是否进入跳转
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            String orderStatus = bundle.getString("orderStatus");
            key = bundle.getInt("key");
            // Only order status "01" shows the right title button as "取消订单". Any other or missing
            // status hides it.
            if (!StringUtil.isNullOrEmpty(orderStatus)) {
                if (orderStatus.equals("01")) {
                    setRightButtonViewState(View.VISIBLE);
                    editRightButtonText("取消订单");
                } else {
                    setRightButtonViewState(View.GONE);
                }
            } else {
                setRightButtonViewState(View.GONE);
            }
            // flag is set just after this call, so this first query is the one that shows the
            // loading dialog.
            queryOrderMonitorStatus(orderNo);
            flag=true;
        }

        img_car_url = (ImageView) getView(this, R.id.img_car_url);
        tv_chepai = (TextView) getView(this, R.id.tv_chepai);
        tv_wangdian = (TextView) getView(this, R.id.tv_wangdian);
        tv_xiadan = (TextView) getView(this, R.id.tv_xiadan);
        tv_quche = (TextView) getView(this, R.id.tv_quche);
        tv_back_car = (TextView) getView(this, R.id.tv_back_car);
        tv_jifeix = (TextView) getView(this, R.id.tv_jifeix);
        tv_money = (TextView) getView(this, R.id.tv_money);
        car_whistle = (TextView) getView(this, R.id.car_whistle);
        car_unlock = (TextView) getView(this, R.id.car_unlock);
        car_lock_door = (TextView) getView(this, R.id.car_lock_door);
        car_region = (TextView) getView(this, R.id.car_region);
        tvt_rent_car = (TextView) getView(this, R.id.tvt_rent_car);
        // Each of these views routes to onClick below, which turns the view id into a command
        // code.
        car_whistle.setOnClickListener(this);
        car_unlock.setOnClickListener(this);
        car_lock_door.setOnClickListener(this);
        car_region.setOnClickListener(this);
        tvt_rent_car.setOnClickListener(this);

    }

    // 实时查看订单状态，更新UI界面
    private void queryOrderMonitorStatus(String orderNo) {
        // With no network, only a toast is shown, and orderDetails keeps its last value.
        if (NetUtils.isNetworkAvailable(mContext)) {
            if(!flag){
                dialog.show();
            }
            // Sends an empty first argument, the order number, and the city id and coordinates
            // from GD_DictConstants. The returned Disposable is registered with the base activity
            // through addDisposable.
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryOrderMonitorStatus("", orderNo, GD_DictConstants.CITY_ID, String.valueOf(GD_DictConstants.longitude), String.valueOf(GD_DictConstants.latitude)).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                    // Only a response code accepted by BaseModel.isAvailable stores the order. Any
                    // other code shows the server message and leaves the screen unchanged.
                    if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                        orderDetails = GD_GetJsonInfo.getInfo().GsonToBean(s, GD_OrderMonitorInfo.class);
                        // Redrawing is routed through the Handler instead of calling showView
                        // directly here.
                        handler.sendEmptyMessage(3);
                    } else {
                        ToastUtils.showToast(responseInfo.getMessage());
                    }
                    // Runs on both the success and the server-error branch, so the dialog closes
                    // either way.
                    GD_CarControlActivity.this.dialogDismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request only closes the dialog, with no toast, so a failing minute
                    // poll stays silent.
                    GD_CarControlActivity.this.dialogDismiss();

                }
            }));
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }
    // 每分钟查询一次订单状态
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Uses the orderNo field as it is at each run, so the value read in initView is what
            // every poll sends.
            queryOrderMonitorStatus(orderNo);
           handler.postDelayed(this, 60000);
        }
    };


    // 展示UI界面
    private void showView() {
        // Builds "brand/plate" when either part is present. A missing part becomes an empty
        // string, so a brand "A" with no plate shows "A/". With both parts missing, the old text
        // is kept.
        if (!StringUtil.isNullOrEmpty(orderDetails.getBrandName()) || !StringUtil.isNullOrEmpty(orderDetails.getCarPlates())) {
            String string1 = "";
            String string2 = "";
            if(!StringUtil.isNullOrEmpty(orderDetails.getBrandName()))
                string1=orderDetails.getBrandName();
            if(!StringUtil.isNullOrEmpty(orderDetails.getCarPlates()))
                string2=orderDetails.getCarPlates();
            tv_chepai.setText(string1+"/"+string2);
        }
        tv_wangdian.setText(orderDetails.getOutletsName());
        // substring(5,16) keeps the eleven characters at positions 5 through 15. The same cut is
        // used for the pickup and return times below, so each string needs at least 16 characters.
        tv_xiadan.setText(orderDetails.getCarRentalDate().substring(5,16));
        if (!StringUtil.isNullOrEmpty(orderDetails.getActualStartTimeStr())) {
            tv_quche.setText(orderDetails.getActualStartTimeStr().substring(5,16));
        }
        if (!StringUtil.isNullOrEmpty(orderDetails.getActualBackTimeStr())) {
            tv_back_car.setText(orderDetails.getActualBackTimeStr().substring(5,16));
        }
        // With no image URL, the ImageView keeps whatever it showed before. Otherwise the car
        // mipmap is used as both placeholder and error image.
        if (!StringUtil.isNullOrEmpty(orderDetails.getImageUrl())) {
            PicassoUtils.getinstance().LoadImage(mContext, orderDetails.getImageUrl(), img_car_url, R.mipmap.car, R.mipmap.car, PicassoUtils.PICASSO_BITMAP_SHOW_NORMAL_TYPE, 0);
        }
        tv_jifeix.setText(orderDetails.getMoneyStyle());
        // The fee is shown with a "￥" prefix only when present. Otherwise the previous amount
        // stays.
        if (!StringUtil.isNullOrEmpty(orderDetails.getSumFee())) {
        tv_money.setText("￥"+orderDetails.getSumFee());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the cases below add this screen's behaviour on
        // top.
        super.onClick(v);
        switch (v.getId()) {
            // Each control view sends one fixed code: "04" for the rent-car view, "01", "02" and
            // "03" for horn, unlock and lock. Cancel sends "07" from the dialog.
            case R.id.tvt_rent_car:
                carControl("04");
                break;
            case R.id.car_whistle:
                carControl("01");
                break;
            case R.id.car_unlock:
                carControl("02");
                break;
            case R.id.car_lock_door:
                carControl("03");
                break;
            case R.id.car_region:
                Bundle bundle1 = new Bundle();
                // Opening the region screen needs a loaded order with at least one of the four ids
                // set. Otherwise the click is only logged.
                if (orderDetails == null || (StringUtil.isNullOrEmpty(orderDetails.getOutletsId()) && StringUtil.isNullOrEmpty(orderDetails.getOrderId()) && StringUtil.isNullOrEmpty(orderDetails.getPrOrgNo()) && StringUtil.isNullOrEmpty(orderDetails.getIsGroup()))) {
                    Log.e(TAG, "onClick: 参数为空");
                    break;
                }
                bundle1.putString("zindex", orderDetails.getOutletsId());
                bundle1.putString("orderId", orderDetails.getOrderId());
                bundle1.putString("prOrgNo", orderDetails.getPrOrgNo());
                bundle1.putString("isGroup", orderDetails.getIsGroup());
                // The outlet id is passed under the key "zindex", next to the order id, org number
                // and group flag.
                UIHelper.toActivity4Push(this, GD_RentCarRegionActivity.class, bundle1);
                break;
            case R.id.rightBtn:
                ShowDialog("是否取消订单？");
                break;
            case R.id.leftBtnIb:
            // The reload broadcast with code 104 is skipped when the screen was opened with key
            // 101.
            if(key!=101){
                //发送广播
                BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
            }
                break;
        }
    }

    //是否确定取消订单
    private void ShowDialog(String tips) {
        // Builds the confirmation dialog with type 3 and the given question, then applies window
        // attributes after show().
        UpdateUserInfoDialog updateUserInfoDialog = new UpdateUserInfoDialog(mContext, 3, tips, null);
        updateUserInfoDialog.show();
        WindowManager windowManager = getWindowManager();
        TimeUtils.setDialogWindowAttr(updateUserInfoDialog, windowManager);

        updateUserInfoDialog.SetOnSetClickListener(new UpdateUserInfoDialog.OnSetClickListener() {
            @Override
            public void Adopt() {
                // Only confirming sends the cancel command "07". Declining does nothing and leaves
                // the order as it is.
                carControl("07");
            }

            @Override
            public void NotAdopt() {

            }
        });

    }


    // 车辆控制
    private void carControl(final String string) {
        if (NetUtils.isNetworkAvailable(mContext)) {
            // Needs a loaded order or an order number from the intent. If both are null, the click
            // does nothing and no message is shown.
            if (orderDetails != null||orderNo!=null) {
                dialog.show();
                // The command code travels with the phone, order number, coordinates, city id and
                // login id. The order number is sent even when only orderDetails is set.
                addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().carControl(GD_DictConstants.PHONE, orderNo,String.valueOf(GD_DictConstants.longitude), String.valueOf(GD_DictConstants.latitude), string, GD_DictConstants.CITY_ID, GD_DictConstants.KEY_LOGIN_ID).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                        if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                            ToastUtils.showToast(responseInfo.getMessage());
                            // On success, "04" opens payment for this order and closes this
                            // screen. "02" hides the cancel button. "07" closes the screen. Other
                            // codes only show the server message.
                            if (string.equals("04")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderNo", orderNo);
                                UIHelper.toActivity4Push(mContext, GD_PayMentActivity.class, bundle);
                                if(key!=101){
                                    //发送广播
                                    BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
                                }
                                // The broadcast is sent before closing here, while the cancel
                                // branch below closes first and then broadcasts.
                                closeActivity();
                            } else if (string.equals("02")) {
                                setRightButtonViewState(View.GONE);
                            }else if (string.equals("07")) {
                                closeActivity();
                                if(key!=101){
                                    //发送广播
                                    BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
                                }
                            }
                        } else {
                            // A rejected command shows the server message and leaves the screen as
                            // it is.
                            ToastUtils.showToast(responseInfo.getMessage());
                        }
                        GD_CarControlActivity.this.dialogDismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport error shows the network toast and closes the loading dialog.
                        ToastUtils.showToast("请检查网络");
                        GD_CarControlActivity.this.dialogDismiss();
                    }
                }));
            }
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }
    //处理物理按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of BACK is taken. The key-up and all other keys go through normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Unlike the title back button, this broadcast is sent whatever the value of key is.
            BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
            finish();
            AnimUtil.setAnimDropout(this);
            // Returns false without calling super, so the default BACK handling does not run after
            // finish().
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the Runnable stops the minute polling once the screen is destroyed.
        handler.removeCallbacks(runnable);
    }
}
