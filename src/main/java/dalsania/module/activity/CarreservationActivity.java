/*
 * Books a rental car: outlets appear as markers on a map fragment, the cars of the picked outlet
 * fill a swipeable pager with one dot per car, and the user can pick a return outlet and place the
 * order. In enterprise mode (isGroup "01") only the outlets are loaded. Otherwise the outlets load
 * first and, one second later, the cars of the outlet passed in the intent. Tapping a marker
 * replaces info and reloads cars, and moving the map looks up the city at its centre, reloading
 * outlets when the city changes. The car query resets the shared fields listtInfo, positions,
 * estimateOutletId and outletsName, and the order request reads them; a successful order opens
 * GD_CarControlActivity, broadcasts a reload and closes this screen.
 */
package dalsania.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcommon.IMapClick;
import dalsania.module.gcommon.IMapInfoChangeListener;
import dalsania.module.gcustom.CtmLoadingDialog;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.CarListInfo;
import dalsania.module.gmodel.GD_CityIdInfo;
import dalsania.module.gmodel.GD_RentCarOrder;
import dalsania.module.gmodel.RentStationInfo;
import dalsania.module.gutil.AnimUtil;
import dalsania.module.gutil.GD_AppUtil;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.PicassoUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;
import dalsania.module.map.GD_MapBaseFg;

//预约
public class CarreservationActivity extends GD_BaseActivity implements IMapClick,IMapInfoChangeListener,GD_MapBaseFg.OnStillCarClickListener {

    private ViewPager car_viewPager;                                           //ViewPager
    private TextView car_reservation,car_rent;                                 //预约地点
    private LinearLayout ly_car_rent,ll_pager_num;                            //还车地点
    /**
     * One dot per car in listtInfo, in the same order; onPageSelected indexes it by page position,
     * so it is rebuilt whenever the list changes.
     */
    private List<ImageView> mDots = new ArrayList<>();     //viewPager点
    private MyAdapter myAdapter;
    private View view_line;
    private Button  bt_apply_car;                                             //申请用车
    /**
     * Cars of the current outlet; the adapter reads this field on every call, each successful car
     * query replaces it and a failed one clears it.
     */
    private ArrayList<CarListInfo> listtInfo = new ArrayList<>();              //车辆数据
    private ArrayList<RentStationInfo> arrayList;
    private CtmLoadingDialog ctmLoadingDialog;
    /**
     * Sent as backCarId with the order; filled from the first car for org "1010" without
     * cross-outlet return or from GD_ReturnCarActivity's result, and emptied for "1008".
     */
    private String estimateOutletId = "";                                //还车地点id
    private String outletsName;
    /**
     * When "1", cars of org "1010" may be returned to another outlet; it comes from the intent and
     * each successful city lookup overwrites it.
     */
    private String canReturnDiffPark;
    private View carrese_include;
    private String isGroup;                                              //判断是企业用车还是普通用车
    /**
     * Outlet whose cars are shown; it comes from the intent in normal mode, each marker tap
     * replaces it, and the order button, the return picker and the distance title read it.
     */
    private RentStationInfo info;
    private GD_MapBaseFg gd_mapBaseFg;     //地图
    /**
     * Index of the page on screen; it picks which car of listtInfo the order is placed for and is
     * reset to 0 for each new list.
     */
    private int positions;
    /**
     * "1" or "0", sent with the outlet and car queries, so initView sets it before starting them.
     */
    private String isEnterprise;
    /**
     * Sent with the order; only enterprise mode fills it from the intent, otherwise an empty
     * string is sent.
     */
    private String applicant = "";
    /**
     * Stays false until an outlet query returns a list, so map moves before that trigger no city
     * lookup.
     */
    private boolean flg = false;
    private GD_CityIdInfo cityIdInfo;
    private static final String TAG = "CarreservationActivity";
    /**
     * Order matters: initView reads the intent and starts the queries, init builds the map
     * fragment from the isGroup set there, and setDotView creates the adapter and page listener
     * that the car query relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carreservation);
        initView();
        init();
        setDotView();
    }
    /**
     * Creates the map fragment once, passing true in enterprise mode, then registers this activity
     * for marker clicks, camera changes and the distance title; isGroup must already be set by
     * initView.
     */
    private void init() {
        if (gd_mapBaseFg ==null){
            if (isGroup.equals("01")) {
                gd_mapBaseFg = new GD_MapBaseFg(true);
            }else {
                gd_mapBaseFg = new GD_MapBaseFg(false);
            }
        }
        gd_mapBaseFg.setMapClickListener(this);
        gd_mapBaseFg.setMapInfoChangeListener(this);
        gd_mapBaseFg.setOnStillCarClickListener(this);
    }
    /**
     * Binds the views, sets the title, then reads isGroup from the intent to choose enterprise or
     * normal mode and start the first queries.
     */
    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setTitleText("用车预约");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        // Queued rather than run now: the message is handled after onCreate returns, by which time
        // init has created gd_mapBaseFg for the fragment transaction.
        myHandler.sendEmptyMessage(1);
        ctmLoadingDialog = new CtmLoadingDialog(mContext);
        car_viewPager = (ViewPager) getView(this, R.id.car_viewpager);
        car_reservation = (TextView) getView(this, R.id.car_reservation);
        ly_car_rent = (LinearLayout) getView(this, R.id.ly_car_rent);
        ly_car_rent.setOnClickListener(this);
        car_rent = (TextView) getView(this, R.id.car_rent);
        bt_apply_car = (Button) getView(this, R.id.bt_apply_car);
        bt_apply_car.setOnClickListener(this);
        // Stays disabled until a car list or a chosen return outlet makes ordering possible.
        bt_apply_car.setClickable(false);
        ll_pager_num = (LinearLayout) getView(this, R.id.ll_pager_num);
        view_line = (View) getView(this, R.id.view_line);
        carrese_include = (View) getView(this, R.id.carrese_include);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isGroup = extras.getString("isGroup");
            // In enterprise mode isEnterprise is assigned before queryCarWdList because the query
            // sends that field; the pager stays hidden since no car list is loaded yet.
            if (isGroup.equals("01")) {
                /*
                * 企业用车 调取附近网点
                * */
                GD_DictConstants.isEnterprise = "1";
                applicant = extras.getString("applicant");
                isEnterprise = "1";
                queryCarWdList(isGroup,GD_DictConstants.CITY_ID);
                /*
                * 企业用车不显示
                * */
                car_viewPager.setVisibility(View.GONE);
                isEnterprise = "1";
            } else {
                GD_DictConstants.isEnterprise = "0";
                /*
                 * 普通预约直接传网点
                 * */
                info = (RentStationInfo) extras.getSerializable("serializable");
                canReturnDiffPark = extras.getString("canReturnDiffPark");
                isEnterprise = "0";
                // Normal mode loads the outlet markers first, then the cars of the intent's outlet
                // after a one-second delay, and both run only when the network check passes.
                if (NetUtils.isNetworkAvailable(mContext)) {
                    /*
                    * 首先调取附近网点
                    * */
                    queryCarWdList("01",GD_DictConstants.CITY_ID);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryCarListByWdId(info);
                        }
                    },1000);
                } else {
                    ToastUtils.showToast("请检查网络是否连接!");
                }
            }
        }
    }
    /*
     * 地图点位  柱子  网点
     *        */
    private void queryCarWdList(String isGroup,String city) {
        if (NetUtils.isNetworkAvailable(mContext)) {
          ctmLoadingDialog.show();
        addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryCarWdList(String.valueOf(GD_DictConstants.carlongitude),String.valueOf(GD_DictConstants.carlatitude),isGroup,"",city,"",isEnterprise)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                        if (BaseModel.isAvailable(responseInfo.getRespCode())){
                            ArrayList<RentStationInfo> rentStationInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, RentStationInfo.class);
                            // A null list leaves the markers and flg as they were.
                            if (rentStationInfos != null) {
                                flg = true;
                                setMapMarker(rentStationInfos);
                            }
                        }else {
                            gd_mapBaseFg.clearAllMarkerListInView();
                            gd_mapBaseFg.clearAllMarkers(true);
                            ToastUtils.showToast(responseInfo.getMessage());
                        }
                        ctmLoadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ctmLoadingDialog.dismiss();
                        ToastUtils.showToast("请检查网络状态");
                    }
                }));
        }else {
            ToastUtils.showToast("请检查网络状态");
        }

    }
    /*
     * 添加网点位点
     * */
    private void setMapMarker(final ArrayList<RentStationInfo> arrayList) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GD_DictConstants.MARKER_CAR_RESERVATION = 2;
                gd_mapBaseFg.addMarkers(arrayList, true);
            }
        },50);
    }

    /*
    * 查询网点车辆
    * */
    private void queryCarListByWdId(RentStationInfo info) {
        ctmLoadingDialog.show();
        addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryCarListByWdId(info.getOutletsId(), info.getOutType(), info.getPrOrgNo(), GD_DictConstants.CITY_ID, isEnterprise)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                        if (BaseModel.isAvailable(responseInfo.getRespCode())){
                            // The panel is animated in only when hidden, so a repeated load does
                            // not replay the animation.
                            if (carrese_include.getVisibility() == View.GONE) {
                                AnimUtil.setAnimationShow(carrese_include);
                            }
                            car_viewPager.setVisibility(View.VISIBLE);
                            // Replaces the list object; because the adapter reads the field,
                            // setting the adapter again below makes the pager show the new cars.
                            listtInfo = GD_GetJsonInfo.getInfo().getListtInfo(s, CarListInfo.class);
                            car_rent.setText("");
                            car_reservation.setText(listtInfo.get(0).getOutletsName());
                            // Org "1008" needs no return outlet: both labels show the plate and
                            // the return id and name are emptied.
                            if (listtInfo.get(0).getPrOrgNo().equals("1008")){
                                ly_car_rent.setClickable(false);
                                positions = 0;
                                estimateOutletId = "";
                                outletsName = null;
                                car_reservation.setText(listtInfo.get(0).getCarPlates());
                                car_rent.setText(listtInfo.get(0).getCarPlates());
                                bt_apply_car.setClickable(true);
                                bt_apply_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));
                            }else if (listtInfo.get(0).getPrOrgNo().equals("1010")&&"1".equals(canReturnDiffPark)){
                                ly_car_rent.setClickable(true);
                                car_reservation.setText(listtInfo.get(0).getOutletsName());
                            }else if (listtInfo.get(0).getPrOrgNo().equals("1010")){
                                ly_car_rent.setClickable(false);
                                car_reservation.setText(listtInfo.get(0).getOutletsName());
                                car_rent.setText(listtInfo.get(0).getOutletsName());
                                estimateOutletId = listtInfo.get(0).getOutletsId();
                                outletsName = listtInfo.get(0).getOutletsName();
                                bt_apply_car.setClickable(true);
                                bt_apply_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));
                            }else {
                                ly_car_rent.setClickable(true);
                            }
                            // Setting the adapter again makes the pager drop the old pages and
                            // call getCount and instantiateItem for the new list, and the dots are
                            // rebuilt to match.
                            car_viewPager.setAdapter(myAdapter);
                            positions = 0;
                            mDots.clear();
                            ll_pager_num.removeAllViews();
                            initDot();
                            /**
                             * 点位选择
                             */
                            String rentName = car_rent.getText().toString().trim();
                            if (!StringUtil.isNullOrEmpty(rentName) || "02".equals(info.getOutType())) {
                                bt_apply_car.setClickable(true);
                                bt_apply_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));
                            } else {
                                bt_apply_car.setClickable(false);
                                bt_apply_car.setBackgroundColor(getResources().getColor(R.color.color_button_hui));
                            }

                        }else {
                            if (carrese_include.getVisibility() == View.VISIBLE) {
                                AnimUtil.setAnimationHind(carrese_include);
                            }
                            ly_car_rent.setClickable(false);
                            ll_pager_num.removeAllViews();
                            bt_apply_car.setClickable(false);
                            bt_apply_car.setBackgroundColor(getResources().getColor(R.color.color_button_hui));
                            ToastUtils.showToast(responseInfo.getMessage());
                            // Clearing the list and setting the adapter again makes getCount
                            // return 0, so the pager shows no pages.
                            listtInfo.clear();
                            car_reservation.setText("");
                            car_rent.setText("");
                            car_viewPager.setAdapter(myAdapter);
                        }
                        ctmLoadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error only closes the dialog; the previous list and labels
                        // stay as they were.
                        ctmLoadingDialog.dismiss();
                    }
                })
        );
    }

    /*
     * viewpage小点
     * */
    private void initDot() {
        if (listtInfo != null) {
            for (int i = 0; i < listtInfo.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(35, 35));
                imageView.setPadding(5, 5, 5, 5);
                //默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
                imageView.setImageResource(R.mipmap.dot_kong);
                mDots.add(imageView);
                ll_pager_num.addView(imageView);
            }
            //设置默认选中的
            mDots.get(0).setImageResource(R.mipmap.dot_shi);
        }
    }

    /*
     * viewpage滑动
     * */
    private void setDotView() {
        // The adapter is created here but attached only after a car list query answers.
        myAdapter = new MyAdapter(mContext);
        // Keeps positions in step with the visible page, so the order uses that car, and lights
        // only that page's dot.
        car_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                positions = position;
                // Relies on mDots holding one dot per car, which initDot sets up for each list.
                for (int i = 0; i < listtInfo.size(); i++) {
                    mDots.get(i).setImageResource(R.mipmap.dot_kong);
                }
                mDots.get(position).setImageResource(R.mipmap.dot_shi);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * The apply button orders the car on the current page. Outlet type "02" sends empty pickup and
     * return fields, while other types need a pickup label and send the first car's outlet name
     * with the chosen return outlet. The return area opens GD_ReturnCarActivity with request code
     * 1 and the current outlet.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_apply_car:
                String sPickCarDot = car_reservation.getText().toString();
                if (info.getOutType().equals("02")){
                    insertCarRentOrder("", "", "");
                }else {
                    if (StringUtil.isNullOrEmpty(sPickCarDot)) {
                        ToastUtils.showToast("请选择取车网点");
                    } else {
                        insertCarRentOrder(listtInfo.get(0).getOutletsName(),estimateOutletId,outletsName);
                    }
                }
                break;
            case R.id.ly_car_rent:
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("serializable", info);
                    UIHelper.toActivityForResult(this, GD_ReturnCarActivity.class, 1, bundle);
                }
                break;
        }
    }

    /*
    * 生成订单
    * */
    private void insertCarRentOrder(String  rentletsName,String backCarId,String backCarName) {
        if (listtInfo != null) {
            ctmLoadingDialog.show();
            String userName = getName();
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().insertCarRentOrder(GD_DictConstants.PHONE,listtInfo.get(positions).getCarId()
                    ,listtInfo.get(positions).getOutletsId(),listtInfo.get(positions).getPrOrgNo(),isGroup,applicant,userName,"12312676554",String.valueOf(GD_DictConstants.longitude),String.valueOf(GD_DictConstants.latitude),rentletsName,GD_DictConstants.KEY_LOGIN_ID,backCarId,backCarName,listtInfo.get(positions).getCarPlates())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            if (BaseModel.isAvailable(responseInfo.getRespCode())){
                                GD_RentCarOrder gd_rentCarOrder = GD_GetJsonInfo.getInfo().GsonToBean(s, GD_RentCarOrder.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderNo", gd_rentCarOrder.getOrderNo());
                                bundle.putString("orderStatus", "01");
                                bundle.putInt("key", 101);
                                UIHelper.toActivity4Push(mContext, GD_CarControlActivity.class, bundle);
                                BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(101, bundle);
                                closeActivity();
                            }else {
                                ToastUtils.showToast(responseInfo.getMessage());
                            }
                            ctmLoadingDialog.dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ctmLoadingDialog.dismiss();
                            ToastUtils.showToast("下单失败");
                        }
                    }));
        }
    }
    /*
    * 用户昵称为空时使用手机号
    * */
    private String getName() {
        String userName = null;
        if (!StringUtil.isNullOrEmpty(GD_DictConstants.USER_NICK)) {
            userName = GD_DictConstants.USER_NICK;
        } else {
            userName = GD_DictConstants.USER_MOBILE;
        }
        return userName;
    }

    /**
     * Pager adapter whose pages are built live from listtInfo; each page's view is its own key, as
     * isViewFromObject compares by identity.
     */
    class MyAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return listtInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager passes positions below getCount, so the modulo leaves them unchanged: with
            // 3 cars, position 2 gives i = 2.
            int i = position % listtInfo.size();
            View view = mInflater.inflate(R.layout.resevation_car_layout, container, false);
            ImageView image = (ImageView) view.findViewById(com.selroza.dns.R.id.image);
            TextView car_name = (TextView) view.findViewById(R.id.car_name);    //车辆名称
            TextView car_licenseplate = (TextView) view.findViewById(R.id.car_licenseplate);
            TextView car_zuowei = (TextView) view.findViewById(R.id.car_zuowei);
            TextView car_mileage = (TextView) view.findViewById(R.id.car_mileage);
            TextView car_money = (TextView) view.findViewById(R.id.car_money);  //车辆价钱
            TextView carText = (TextView) view.findViewById(R.id.car_text);
            // The image is loaded only when a URL is present, and R.mipmap.car is both placeholder
            // and error image; without a URL the layout's own image stays.
            if (!StringUtil.isNullOrEmpty(listtInfo.get(i).getImageUrl())) {
                    PicassoUtils.getinstance().LoadImage(mContext,listtInfo.get(i).getImageUrl(), image,  R.mipmap.car, R.mipmap.car, PicassoUtils.PICASSO_BITMAP_SHOW_NORMAL_TYPE, 0f);
            }
            container.addView(view);
            car_name.setText(listtInfo.get(i).getBrandName());
            car_licenseplate.setText(listtInfo.get(i).getCarPlates());
            // A missing range shows 0 km rather than an empty field.
            if (!StringUtil.isNullOrEmpty(listtInfo.get(i).getLastMileage())){
                car_mileage.setText("续航："+listtInfo.get(i).getLastMileage()+"公里");
            }else {
                car_mileage.setText("续航："+"0"+"公里");
            }
            // Joins engine type and seat count, each replaced by "-" when empty: "EV" and "5" give
            // "EV5座", and both empty give "--座".
            String seat;
            if (!StringUtil.isNullOrEmpty(listtInfo.get(i).getEngineType())){
                seat = listtInfo.get(i).getEngineType();
            }else {
                seat = "-";
            }
            if (!StringUtil.isNullOrEmpty(listtInfo.get(i).getSeatNum())){
                seat = seat+listtInfo.get(i).getSeatNum()+"座";
            }else {
                seat = seat + "-座";
            }
            car_zuowei.setText(seat);
            car_money.setText(listtInfo.get(i).getMoneyStyle());
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }
    /*
     *  还车网点选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, sets the return name and id used by the order
        // and enables the apply button.
        if (resultCode == RESULT_OK) {
            outletsName = data.getStringExtra("return_car");
            estimateOutletId = data.getStringExtra("return_car_id");
            car_rent.setText(outletsName);
            bt_apply_car.setClickable(true);
            bt_apply_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));
        }
    }

    /*
     *  地图点位点击回调
     */
    @Override
    public void onMapClick(LatLng latLng, int flag, Bundle data, Marker marker) {
        // Flag 3 brings the tapped outlet: info is replaced, the apply button is clickable only
        // for outlet type "02" until the car query answers, and the cars are reloaded; the info
        // window is shown even when no data came. Flag 12 hides the car panel if it is showing.
        switch (flag){
            case 3:
                if (data != null){
                    /*
                    * 网点信息回显
                    * */
                    info = (RentStationInfo) data.getSerializable("serializable");
                    if (info.getOutType().equals("02")){
                        bt_apply_car.setClickable(true);
                    }else {
                        bt_apply_car.setClickable(false);
                    }
                    queryCarListByWdId(info);
                }
                marker.showInfoWindow();
                break;
            case 12:
                if (carrese_include.getVisibility() == View.VISIBLE){
                    AnimUtil.setAnimationHind(carrese_include);
                }
                break;
        }
    }
    /*
    * 移动屏幕网点刷新
    * */
    @Override
    public void onMapInfoChange(int index, Bundle args) {
        // Index 2 carries the new map centre: the marks are reset, and the city lookup runs only
        // once flg shows that an outlet list has loaded.
        switch (index) {
            case 2:{
                if (args == null) return;
                gd_mapBaseFg.resetMarks();
                double longitude  = args.getDouble("centerlon");
                double latitude  = args.getDouble("centerlat");
                /**
                 * 判断当前位置的合法性及是否有城市id变动
                 */
                if (flg){
                    queryCityByLaLo(String.valueOf(longitude),String.valueOf(latitude));
                }
                break;
            }
        }
    }
    /*
    * 根据经纬度查询区域Id
    * */
    private void queryCityByLaLo(String longitude ,String latitude) {
        // Looks up the city at the map centre. On success canReturnDiffPark takes the city's
        // value, and outlets are reloaded only when the city id differs from CITY_ID; that
        // comparison runs before CITY_ID is updated, otherwise the change could not be detected.
        // Lookup errors are ignored.
        if (NetUtils.isNetworkAvailable(mActivity)){
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryCityByLaLo(longitude,latitude)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                            if (BaseModel.isAvailable(responseInfo.getRespCode())){
                                cityIdInfo = GD_GetJsonInfo.getInfo().GsonToBean(s, GD_CityIdInfo.class);
                                canReturnDiffPark = cityIdInfo.getCanReturnDiffPark();
                                if (!GD_DictConstants.CITY_ID.equals(cityIdInfo.getCityId())){
                                    queryCarWdList("01",cityIdInfo.getCityId());
                                }
                              if (!StringUtil.isNullOrEmpty(cityIdInfo.getCityId())){
                                  GD_DictConstants.CITY_ID = cityIdInfo.getCityId();
                              }
                            }else {
                                ToastUtils.showToast(responseInfo.getMessage());
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    })
            );
        }else {
            ToastUtils.showToast("请检查网络");
        }

    }
    /*
     *    当前位置  以及距离文字处理
     *
     * */
    @Override
    public void setStillCarTitle(View view) {
        Log.e(TAG, "setStillCarTitle: 距离显示");
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Distance is shown only when the outlet has positive coordinates; calculateLineDistance
        // gives metres from the user's location to the outlet, and GD_AppUtil.parseDistence
        // formats them.
        if (info.getLatitude() > 0 && info.getLongitude() > 0) {
            LatLng startLat  = new LatLng(GD_DictConstants.latitude,GD_DictConstants.longitude);
            LatLng endLat = new LatLng(info.getLatitude(), info.getLongitude());
            float distance = AMapUtils.calculateLineDistance(startLat,endLat);

            tv_title.setText("距离您" + GD_AppUtil.parseDistence(distance));
        }

    }

    /**
     * Handler创建
     * */
    public class MyHandler extends Handler{
        /**
         * Message 1, sent from initView, adds the map fragment to the car_reservation_map
         * container; other messages are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //添加地图显示
                    addFragment(R.id.car_reservation_map, gd_mapBaseFg);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created with the activity on the main thread's looper, so it exists before onCreate and its
     * messages run after the current callback returns.
     */
    private final MyHandler myHandler = new MyHandler();

}
