/*
 * Shows a map of the return-car regions for an order. onCreate builds the map fragment before
 * initView, so the fragment exists when initView posts handler message 1 to attach it and when the
 * query result is handed to it. The intent's order, outlet and company codes, plus a group flag,
 * drive one region query. Its list goes to the fragment together with the company code. A 100 ms
 * delayed task then moves the map camera to zoom 17.
 */
package dalsania.module.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_BaceCarRegionInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.map.GD_MapBaseFg;

/**
 * 地图
 */
public class GD_RentCarRegionActivity extends GD_BaseActivity {
    /**
     * Built at field initialisation with the no-argument Handler, so it runs on the thread that
     * constructs the activity.
     */
    private final MyHandler myHandler = new MyHandler();
    private GD_MapBaseFg gd_mapBaseFg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd__rent_car_region);
        init();
        initView();
    }

    /**
     * 地图
     */
    private void init(){
        // Creates the fragment only once; the handler message and the response callback both use
        // this field.
        if (gd_mapBaseFg == null){
            gd_mapBaseFg = new GD_MapBaseFg(true);
        }
    }
    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setTitleText("还车区域");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        // Posting the message defers attaching the fragment to a later turn of the message loop
        // instead of doing it inside initView.
        myHandler.sendEmptyMessage(1);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String outletsId = bundle.getString("zindex");//网点code
            String orderId = bundle.getString("orderId");//订单号
            String prOrgNo = bundle.getString("prOrgNo");//公司code
            String isGroup = bundle.getString("isGroup");

            // "01" -> 企业 "1", "02" -> "0", 其他为空
            String s = "";
            if (isGroup.equals("01")) {
                s = "1";
            } else if (isGroup.equals("02")) {
                s = "0";
            }
            queryBackCarRegion(orderId,outletsId,prOrgNo,s);
        }

        // Runs whether or not extras were present, and depends on init having created the
        // fragment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gd_mapBaseFg.setRentmoveCamera(17f);
            }
        },100);
    }
    //获取服务区车辆还车区域接口
    private void queryBackCarRegion(String orderId,String outletsId,String prOrgNo,String isGroup) {
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            // The loader takes orderId, prOrgNo, outletsId, then the city id and the current
            // coordinates from GD_DictConstants as strings, then the group flag. This order
            // differs from this method's parameter order.
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryBackCarRegion(orderId,prOrgNo,outletsId,GD_DictConstants.CITY_ID, String.valueOf(GD_DictConstants.longitude), String.valueOf(GD_DictConstants.latitude),isGroup).subscribe(s -> {
                GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                    ArrayList<GD_BaceCarRegionInfo> carRegionInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_BaceCarRegionInfo.class);
                    // The company code goes to the fragment along with the parsed regions.
                    gd_mapBaseFg.addBackRegion(carRegionInfos,prOrgNo);
                } else {
                    ToastUtils.showToast(responseInfo.getMessage());
                }
                dialogDismiss();
            }, throwable -> {
                // Failures only close the dialog; no message is shown.
                dialogDismiss();
            }));
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addFragment(R.id.return_car_map,gd_mapBaseFg);
                    break;
            }
        }
    }
}
