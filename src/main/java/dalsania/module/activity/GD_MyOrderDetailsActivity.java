/*
 * Shows the details of one rental order. initView reads the order number and org number from the
 * launching intent's extras "zindex" and "PrOrgNo" and requests that order; a successful response
 * is parsed into orderDetails and initDate writes each field to its view, showing "-" when a value
 * is empty. The same orderDetails field feeds the fee breakdown dialog, which onClick opens only
 * once the field is non-null. Tapping the service row opens the phone dialer.
 */
package dalsania.module.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_OrderDetails;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;

public class GD_MyOrderDetailsActivity extends GD_BaseActivity {

    private TextView tvt_operator_name;
    private TextView tvt_order_num;
    private TextView tvt_tate;
    private TextView tvt_rent_car;
    private TextView tvt_back_car;
    private TextView tvt_model;
    private TextView tvt_car_number;
    private TextView tvt_pay_type;
    private TextView tvt_service;
    private TextView tvt_money_style;
    private LinearLayout ll_money_ming;
    private TextView tvt_pay_time;
    private TextView tv_orderType;
    /**
     * Null until the first successful response; onClick checks it before opening the fee dialog,
     * which reads every amount from it.
     */
    private GD_OrderDetails orderDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__my_all_order);
        initView();
    }

    public void initView() {
        super.initView();

        initDialog(mContext);

        initTitle();
        setTitleText("订单详情");
        setListener();
        editLeftButtonResource(R.mipmap.right);

        Bundle extras = getIntent().getExtras();
        // Without extras no request is sent, so the fields keep the text from the layout and the
        // fee dialog cannot open.
        if(extras != null) {
            String orderNo = extras.getString("zindex");
            String progno = extras.getString("PrOrgNo");
            queryOrderDetail(orderNo,progno);
        }
        tvt_operator_name = (TextView) getView(this, R.id.tvt_operator_name);
        tvt_order_num = (TextView) getView(this, R.id.tvt_order_num);
        tvt_tate = (TextView) getView(this, R.id.tvt_tate);
        tvt_rent_car = (TextView) getView(this, R.id.tvt_rent_car);
        tvt_back_car = (TextView) getView(this, R.id.tvt_back_car);
        tvt_model = (TextView) getView(this, R.id.tvt_model);
        tvt_car_number = (TextView) getView(this, R.id.tvt_car_number);
        tv_orderType = (TextView)getView(this,R.id.tv_orderType);//订单来源
        tvt_service = (TextView) getView(this, R.id.tvt_service);//服务电话
        // Both clickable views route to this activity's onClick, which switches on the view id.
        tvt_service.setOnClickListener(this);
        tvt_pay_type = (TextView) getView(this, R.id.tvt_pay_type);
        tvt_money_style = (TextView) getView(this, R.id.tvt_money_style);
        ll_money_ming = (LinearLayout) getView(this, R.id.ll_money_ming);
        ll_money_ming.setOnClickListener(this);
        tvt_pay_time = (TextView) getView(this, R.id.tvt_pay_time);//支付时间

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvt_service:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                String p = "4000000000";
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + p));
                mContext.startActivity(intent);
                break;
            case R.id.ll_money_ming://说明
                // Guards against a tap before the details have loaded, since the dialog reads
                // orderDetails when it is built.
                if(orderDetails != null){
                    UpdateUserInfoDialog updateUserInfoDialog = new UpdateUserInfoDialog(mContext);
                    updateUserInfoDialog.show();
                    // The dialog's window is sized through the activity's WindowManager after
                    // show(), when the dialog's window has been created.
                    WindowManager wm = mActivity.getWindowManager();
                    TimeUtils.setDialogWindowAttr(updateUserInfoDialog,wm);
                }
                break;
        }
    }

    /**
     * Fills every detail view from a loaded order, putting "-" in each text field whose value is
     * null or empty.
     */
    private void initDate(GD_OrderDetails orderDetails) {

        // Only these two org codes set an operator name; any other code leaves the view's existing
        // text in place.
        if(orderDetails.getPrOrgNo().equals("1008")){
            tvt_operator_name.setText("轻享出行");
        }else if(orderDetails.getPrOrgNo().equals("1010")){
            tvt_operator_name.setText("e约车自营");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getOrderNo())){
            tvt_order_num.setText(orderDetails.getOrderNo());
        }else {
            tvt_order_num.setText("-");
        }

        // A dash appears only when both ends are missing. Otherwise both ends are joined with
        // "~", e.g. "08:00~09:30", and a missing end shows as "-".
        if(StringUtil.isNullOrEmpty(orderDetails.getActualStartTimeStr()) && StringUtil.isNullOrEmpty(orderDetails.getActualBackTimeStr())){
            tvt_tate.setText("-");
        }else {
            tvt_tate.setText((StringUtil.isNullOrEmpty(orderDetails.getActualStartTimeStr()) ? "-" : orderDetails.getActualStartTimeStr())
                    +"~"+(StringUtil.isNullOrEmpty(orderDetails.getActualBackTimeStr()) ? "-" : orderDetails.getActualBackTimeStr()));
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getOutletsName())){
            tvt_rent_car.setText(orderDetails.getOutletsName());
        }else {
            tvt_rent_car.setText("-");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getBackOutletName())){
            tvt_back_car.setText(orderDetails.getBackOutletName());
        }else {
            tvt_back_car.setText("-");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getChargeTimeAndMil())){
            tvt_money_style.setText(orderDetails.getChargeTimeAndMil());
        }else {
            tvt_money_style.setText("-");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getApplicationWay())){
            tv_orderType.setText(orderDetails.getApplicationWay());
        }else {
            tv_orderType.setText("-");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getBrandName())){
            tvt_model.setText(orderDetails.getBrandName());
        }else {
            tvt_model.setText("-");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getCarPlates())){
            tvt_car_number.setText(orderDetails.getCarPlates());
        }else {
            tvt_car_number.setText("-");
        }

        // The amount falls back to "￥0" instead of "-", so a value of "12.5" shows as "￥12.5" and
        // a missing one as "￥0".
        if(!StringUtil.isNullOrEmpty(orderDetails.getMoney())){
            tvt_pay_type.setText("￥"+orderDetails.getMoney());
        }else {
            tvt_pay_type.setText("￥0");
        }

        if(!StringUtil.isNullOrEmpty(orderDetails.getPayTime())){
            tvt_pay_time.setText(orderDetails.getPayTime());
        }else {
            tvt_pay_time.setText("-");
        }
    }

    /**
     * Fetches one order by its number and org number with the stored login id; does nothing but
     * warn when there is no network.
     */
    private void queryOrderDetail(String orderNo,String prorGNo) {
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader()
                    .queryOrderDetail(orderNo,prorGNo, GD_DictConstants.KEY_LOGIN_ID)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                            GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                                // The whole response body is parsed into the order and stored in
                                // the field before initDate, so the fee dialog sees the same data
                                // as the page.
                                orderDetails = GD_GetJsonInfo.getInfo().GsonToBean(s, GD_OrderDetails.class);
                                initDate(orderDetails);
                            } else {
                                // A rejected request only shows the server's message; orderDetails
                                // keeps its previous value, which is null on first load.
                                ToastUtils.showToast(responseInfo.getMessage());
                            }
                            dialogDismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            // A failed request or parse error closes the progress dialog without
                            // any message.
                            dialogDismiss();
                        }
                    }));
        } else {
            // No request and no progress dialog in this case, so there is nothing to dismiss.
            ToastUtils.showToast("请检查网络");
        }
    }

    /**
     * Fee breakdown dialog; as an inner class it reads the activity's orderDetails, which onClick
     * has checked is non-null before creating it.
     */
    class UpdateUserInfoDialog extends AlertDialog {
        protected UpdateUserInfoDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Dialog.onCreate runs when show() first builds the dialog, so the views are looked up
            // and filled at that point from the current orderDetails.
            setContentView(R.layout.time_share_apply);
            initViewDialog();
        }

        private void initViewDialog() {
            TextView tv_details_qibumoney = (TextView) findViewById(R.id.tv_details_qibumoney);
            TextView tv_details_shichang = (TextView) findViewById(R.id.tv_details_shichang);
            TextView tv_details_licheng = (TextView) findViewById(R.id.tv_details_licheng);
            TextView tv_details_mianp = (TextView) findViewById(R.id.tv_details_mianp);
            TextView tv_details_youhui = (TextView) findViewById(R.id.tv_details_youhui);
            TextView tv_details_jianmian = (TextView) findViewById(R.id.tv_details_jianmian);
            TextView tv_details_sum = (TextView) findViewById(R.id.tv_details_sum);
            TextView tv_not_approed = (TextView) findViewById(R.id.tv_not_approed);
            // The dismiss button only closes the dialog; nothing else is changed.
            tv_not_approed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Charges are shown with "￥" and the coupon and reduction lines with "-￥", so a coupon
            // of 5 reads "-￥5"; values are joined as they come from the model.
            tv_details_qibumoney.setText("￥"+orderDetails.getStartMoney());
            tv_details_shichang.setText("￥"+orderDetails.getMinMoney());
            tv_details_licheng.setText("￥"+orderDetails.getMilMoney());
            tv_details_mianp.setText("￥"+orderDetails.getInsurance());
            tv_details_youhui.setText("-￥"+orderDetails.getCouponMoney());
            tv_details_jianmian.setText("-￥"+orderDetails.getDiscountFee());
            tv_details_sum.setText("￥"+orderDetails.getMoney());
        }
    }


}
