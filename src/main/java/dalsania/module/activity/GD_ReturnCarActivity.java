/*
 * Map screen for picking the outlet where the car will be returned. init creates the map fragment
 * and registers this activity as its click and info-change listener. initView defers attaching the
 * fragment through handler message 1 and queries outlets for the station passed in the intent,
 * drawing them as markers. A marker click with flag 4 stores the outlet, shows its name and turns
 * on the confirm button, which returns the outlet's name and id with RESULT_OK. Info-change flag 2
 * resets the markers.
 */
package dalsania.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcommon.IMapClick;
import dalsania.module.gcommon.IMapInfoChangeListener;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.RentStationInfo;
import dalsania.module.gmodel.ReturnCarInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;
import dalsania.module.map.GD_MapBaseFg;

/**
 * 还车约定网点
 */
public class GD_ReturnCarActivity extends GD_BaseActivity implements IMapClick, IMapInfoChangeListener {
    private final MyHandler myHandler = new MyHandler();
    private GD_MapBaseFg gd_mapBaseFg;
    /**
     * Holds the last successfully loaded outlet list, which is passed to the fragment as markers.
     */
    private ArrayList<ReturnCarInfo> returnCarInfos;
    private Button bt_return_car;
    private TextView tv_car_rent;
    /**
     * Set only by a marker click; while it is null the confirm button returns nothing.
     */
    private ReturnCarInfo carInfo;
    private RentStationInfo rentStationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_car);
        init();
        initView();
    }

    /**
     * 地图
     */
    private void init(){
        if (gd_mapBaseFg == null){
            gd_mapBaseFg = new GD_MapBaseFg(true);
        }
        // Listeners are registered before the fragment is attached by the handler.
        gd_mapBaseFg.setMapClickListener(this);
        gd_mapBaseFg.setMapInfoChangeListener(this);
    }
    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setTitleText("还车网点");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        myHandler.sendEmptyMessage(1);

        tv_car_rent = (TextView) getView(this, R.id.tv_car_rent);
        bt_return_car = (Button) getView(this, R.id.bt_return_car);
        bt_return_car.setOnClickListener(this);
        // This must follow setOnClickListener, which makes a view clickable again; the button
        // stays inert until an outlet is picked.
        bt_return_car.setClickable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The station extra supplies the coordinates, outlet type, company code and outlet id
            // for the outlet query.
            RentStationInfo rentStationInfo = (RentStationInfo) bundle.getSerializable("serializable");
            queryReturnCarWdList(rentStationInfo.getLongitude(),rentStationInfo.getLatitude(),rentStationInfo.getOutType(),rentStationInfo.getPrOrgNo(),rentStationInfo.getOutletsId());
        }
    }
    //获取服务区车站查车接口
    private void queryReturnCarWdList(double longitude,double latitude,String outType,String prOrgNo,String outletsId) {
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            // Coordinates are sent as strings, so 116.5 becomes "116.5". The city id and
            // enterprise flag come from GD_DictConstants.
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryCarWdList(String.valueOf(longitude),String.valueOf(latitude),outType,prOrgNo,GD_DictConstants.CITY_ID,outletsId, GD_DictConstants.isEnterprise).subscribe(s -> {
                GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                    returnCarInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, ReturnCarInfo.class);
                    gd_mapBaseFg.addMarkers(returnCarInfos,true);
                } else {
                    // A rejected response clears both marker stores, so outlets from an earlier
                    // load do not stay on the map.
                    gd_mapBaseFg.clearAllMarkerListInView();
                    gd_mapBaseFg.clearAllMarkers(true);
                    ToastUtils.showToast(responseInfo.getMessage());
                }
                dialogDismiss();
            }, throwable -> {
                // Thrown errors tell the user the query failed.
                ToastUtils.showToast("获取网点失败");
                dialogDismiss();
            }));
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_return_car:
                // Clicks before any outlet has been chosen do nothing.
                if (carInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("return_car",carInfo.getOutletsName());
                    bundle.putString("return_car_id",carInfo.getOutletsId());
                    UIHelper.setActivityResult(this,Activity.RESULT_OK, bundle);
                }
                break;
        }
    }

    @Override
    public void onMapClick(LatLng point, int flag, Bundle args, Marker marker) {
        switch (flag) {
            case 4:
                // Only flag 4 with non-null args is handled. The clicked outlet is read from the
                // "serializable" key, and it is accepted only if its name is non-null.
                if (args!=null){
                    ReturnCarInfo info = (ReturnCarInfo) args.getSerializable("serializable");//点击的某个网点
                    if (info.getOutletsName()!= null) {
                        carInfo = info;
                        tv_car_rent.setText(carInfo.getOutletsName());
                        // Recolours the button and re-enables clicks so the user can confirm this
                        // outlet.
                        bt_return_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));
                        bt_return_car.setClickable(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onMapInfoChange(int flag, Bundle args) {
        switch (flag) {
            case 2:
                // The contents of args are not read; only their presence triggers the marker
                // reset.
                if (args != null) {
                    gd_mapBaseFg.resetMarks();
                }
                break;
        }
    }


    /**
     * Message 1 attaches the map fragment to the return_car_map container; other message codes are
     * ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addFragment(R.id.return_car_map, gd_mapBaseFg);
                    break;
            }
        }
    }
}
