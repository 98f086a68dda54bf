/*
 * Shows a car-sharing screen built around a map. It hosts a map child fragment, loads rental
 * stations around the map centre, shows an order-status banner, collects and submits a car-use
 * application, and opens web pages in Cordova_SecondActivity. When the map moves, onMapInfoChange
 * may call queryCityByLaLo, and a successful city lookup calls queryCarWdList, whose stations are
 * drawn as markers one second later. The application form keeps its visible state in the time,
 * reason and auditor views and its submitted values in the fields format, reasons and auditorInfo.
 * Map centres, CITY_ID and the marker flag are kept in static fields of GD_DictConstants.
 */
package dalsania.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.index.MainActivity;
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import dalsania.module.activity.CarreservationActivity;
import dalsania.module.activity.GD_CarControlActivity;
import dalsania.module.activity.GD_NotOrderActivity;
import dalsania.module.activity.GD_PayMentActivity;
import dalsania.module.activity.GD_ReasonCarActivity;
import dalsania.module.api.GD_BaseFragment;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcommon.IMapClick;
import dalsania.module.gcommon.IMapInfoChangeListener;
import dalsania.module.gcustom.CtmLoadingDialog;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_AuditorInfo;
import dalsania.module.gmodel.GD_ChongInfo;
import dalsania.module.gmodel.GD_ChongUrlInfo;
import dalsania.module.gmodel.GD_CityIdInfo;
import dalsania.module.gmodel.GD_OrderStatusInfo;
import dalsania.module.gmodel.RentStationInfo;
import dalsania.module.greceiver.GD_MainReceiver;
import dalsania.module.gutil.AnimUtil;
import dalsania.module.gutil.FileUtils;
import dalsania.module.gutil.GD_AppUtil;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;
import dalsania.module.map.GD_MapBaseFg;

/**
 * Registered in init as both the map click listener and the map info-change listener, and in
 * onClick as the date picker's change and confirm listener, so every callback below runs on this
 * one fragment instance.
 */
public class GD_TimeShareFragment extends GD_BaseFragment implements View.OnClickListener,
        IMapInfoChangeListener, IMapClick, OnChangeLisener, OnSureLisener
{
    private static final String TAG = "GD_TimeShareFragment";
    /**
     * Root view, inflated once and cached; onCreateView hands the same instance back each time the
     * fragment's view is recreated.
     */
    private View view;

    /**
     * Map child fragment, created once in init and attached to R.id.timeshareframe by MyHandler.
     */
    private GD_MapBaseFg gd_mapBaseFg;

    private TextView mTvDiscovery;

    private TextView mTvNearby;

    private TextView mTvCarDot;

    private TextView mTvCharge;


    /**
     * Toggle for the screen panel: 0 means hidden with the gongneng icon, 1 means shown with
     * gongneng1; only the tv_screen click flips it.
     */
    private int falg = 0;

    private LinearLayout ll_chongdian;

    private LinearLayout ll_wangdian;

    /**
     * img_rent and img_chong are looked up in initView but are not read anywhere else in this
     * class.
     */
    private ImageButton img_rent;

    private ImageButton img_chong;


    private TextView tv_locbtn;


    private int indext = 0;

    private LinearLayout mLineScreen;

    private ImageButton mTvScreen;

    /**
     * Rental panel; the ll_wangdian click animates it in when it is INVISIBLE, while the
     * ll_chongdian click (queryChargeUrl) leaves it as it is.
     */
    private View include_rent;

    private TextView mTvOfficialCar;

    private TextView mTvPersonal;

    private LinearLayout mLyOfficialCar;

    private LinearLayout mLyPersonal;

    /**
     * Order-status banner; queryOrderStatus sets its text and visibility, and tapping it calls
     * queryOrderStatus(2) to open the matching order screen.
     */
    private TextView tv_rent_success;

    /**
     * Row that opens the reason screen; the reason text view inside it only ever shows a
     * placeholder, and the real reason goes into reasons.
     */
    private RelativeLayout mRl_car_reason;

    private TextView rent_car_time;

    private TextView rent_car_reason;


    /** --------------------控制经纬度变化加载marker ----------------------*/
    private double dlongitude;

    /**
     * Last map centre received in onMapInfoChange; queryCarWdList and the ll_wangdian click send
     * this pair as the query position.
     */
    private double dlatitude;

    /**
     * False until the first centre-change event; that first event only flips it, so the first
     * centre never triggers a station reload.
     */
    private boolean isCar = false;

    /**
     * Previous map centre, rebuilt from the stored old coordinates on each event; it stays null
     * until both stored values are non-zero.
     */
    private LatLng startLat;

    /**
     * Latest station list parsed from the server, or from a bundled file in getTextJson, before it
     * is handed to setRentMarker.
     */
    private ArrayList<RentStationInfo> rentListtInfo;

    /**
     * Created while the fragment is constructed, so its messages run on that thread's looper.
     */
    private final MyHandler myHandler = new MyHandler();


    /** ---------------申请用车---------------*/
    private String reasons;

    /**
     * Submit button, kept unclickable and grey until time, reason and auditor all hold text.
     */
    private Button bt_apply_car;

    /**
     * Time string in "yyyy-MM-dd HH:mm" that applyEgo sends; onSure and onActivityResult write it.
     */
    private String format;

    private TextView tv_auditor;

    /**
     * Auditor chosen on the reason screen (result code 2); applyEgo reads its id, so the apply
     * button is enabled only after tv_auditor has text.
     */
    private GD_AuditorInfo auditorInfo;

    /**
     * auditor and reason are trimmed copies of the view texts, used only for the enable check.
     */
    private String auditor;

    private String reason;

    private LinearLayout ll_auditors;

    private View include_chong;
    /**
     * City lookup result from queryCityByLaLo; onMapClick reads canReturnDiffPark from it and
     * getTextJson reads its city id.
     */
    private GD_CityIdInfo cityIdInfo;

    private LinearLayout ll_rent_car_time;
    private TextView tv_approval;
    private TextView tv_apply;
    private TextView tv_chong_name;
    private TextView tc_chong_km;
    private TextView tv_operator;
    private TextView tv_chong_zhi;
    private TextView tv_chong_jiao;
    /**
     * One shared loading dialog; every request path below dismisses it on both success and error
     * so it does not stay on screen.
     */
    private CtmLoadingDialog ctmLoadingDialog;
    private GD_OrderStatusInfo orderStatusInfo;
    private String orderStatus;

    /**
     * 添加地图子页面
     */
    public class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    // Adding the map fragment is deferred to a later turn of the looper, after
                    // onCreateView has returned the inflated view.
                    addChildFragment(R.id.timeshareframe, gd_mapBaseFg);
                    break;
            }
        }
    }


    @Override
    public void onMapInfoChange(int index, Bundle args)
    {
        switch (index)
        {
            case 2:
                if (args != null)
                {
                    // Markers are reset on every centre change, whether or not a reload follows.
                    gd_mapBaseFg.resetMarks();

                    // The stored old centre becomes startLat before it is overwritten, so startLat
                    // always holds the centre of the previous event.
                    if (GD_DictConstants.oldlongitude != 0.0 && GD_DictConstants.oldlatitude != 0.0)
                    {
                        startLat = new LatLng(GD_DictConstants.oldlatitude, GD_DictConstants.oldlongitude);
                    }

                    dlongitude = args.getDouble("centerlon");
                    dlatitude = args.getDouble("centerlat");
                    // These fields are overwritten on every event, so the 2000 m test below
                    // compares consecutive centres. Several short pans that add up to more than 2
                    // km never trigger a reload.
                    GD_DictConstants.oldlongitude = dlongitude;
                    GD_DictConstants.oldlatitude = dlatitude;

                    LatLng endLat = new LatLng(dlatitude, dlongitude);

                    if (isCar)
                    {


                        // calculateLineDistance returns the straight-line distance in metres.
                        // Example: centres 2500 m apart give 2500 > 2000, so city and stations are
                        // queried again; 1500 m only resets the marks.
                        if (startLat != null && AMapUtils.calculateLineDistance(startLat, endLat) > 2000)
                        {


                            queryCityByLaLo(String.valueOf(dlongitude), String.valueOf(dlatitude));
                        }
                    } else
                    {
                        isCar = true;
                    }
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned again; init and initView run only for the first inflation.
        if (view != null)
        {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
            {
                parent.removeView(view);
            }
        } else
        {
            view = inflater.inflate(R.layout.gd_fragment_time_share, container, false);
            init();
            initView();
        }
        return view;
    }

    /**
     * Creates the map fragment only once, then registers this fragment for map clicks and map
     * centre changes.
     */
    private void init()
    {
        if (gd_mapBaseFg == null)
        {
            gd_mapBaseFg = new GD_MapBaseFg(true);
        }
        gd_mapBaseFg.setMapClickListener(this);
        gd_mapBaseFg.setMapInfoChangeListener(this);
    }

    /**
     * Preferences in the "account" file; onClick reads "templateorder" and "isAuditorForDep" from
     * it, and writes "ApplicationFormType".
     */
    private ISPUtil spUtil = null;

    /**
     * 初始化页面
     */
    @Override
    public void initView()
    {
        // CITY_ID starts as "0" here and stays so until queryCityByLaLo returns a non-empty city
        // id, so an application sent earlier carries "0".
        spUtil = new ISPUtil(GD_TimeShareFragment.this.getActivity(), "account");
        GD_DictConstants.CITY_ID = "0";
        GD_MainReceiver.setEntity(this);
        // Message 1 makes MyHandler attach the map fragment once the view tree exists.
        myHandler.sendEmptyMessage(1);


        ctmLoadingDialog = new CtmLoadingDialog(mActivity);

        mTvDiscovery = (TextView) view.findViewById(R.id.tv_discovery);
        mTvDiscovery.setOnClickListener(this);

        mTvNearby = (TextView) view.findViewById(R.id.tv_nearby);
        mTvNearby.setOnClickListener(this);

        mTvCarDot = (TextView) view.findViewById(R.id.tv_car_dot);

        mTvCharge = (TextView) view.findViewById(R.id.tv_charge);


        ll_wangdian = (LinearLayout) getView(view, R.id.ll_wangdian);
        ll_wangdian.setOnClickListener(this);

        img_rent = (ImageButton) getView(view, R.id.img_rent);
        img_chong = (ImageButton) getView(view, R.id.img_chong);

        ll_chongdian = (LinearLayout) getView(view, R.id.ll_chongdian);
        ll_chongdian.setOnClickListener(this);

        tv_locbtn = (TextView) getView(view, R.id.tv_locbtn);
        tv_locbtn.setOnClickListener(this);

        mLineScreen = (LinearLayout) view.findViewById(R.id.line_screen);

        mTvScreen = (ImageButton) view.findViewById(R.id.tv_screen);
        mTvScreen.setOnClickListener(this);

        mTvOfficialCar = (TextView) view.findViewById(R.id.tv_official_car);
        mTvOfficialCar.setOnClickListener(this);

        mTvPersonal = (TextView) view.findViewById(R.id.tv_personal);
        mTvPersonal.setOnClickListener(this);

        mLyOfficialCar = (LinearLayout) view.findViewById(R.id.ly_official_car);

        mLyPersonal = (LinearLayout) view.findViewById(R.id.ly_personal);

        tv_rent_success = (TextView) view.findViewById(R.id.tv_rent_success);
        tv_rent_success.setOnClickListener(this);
        // Alpha 220 of 255 leaves the green banner slightly see-through over the map.
        tv_rent_success.setBackgroundColor(Color.argb(220, 50, 172, 125));

        mRl_car_reason = (RelativeLayout) getView(view, R.id.rl_car_reason);
        mRl_car_reason.setOnClickListener(this);

        rent_car_time = (TextView) getView(view, R.id.rent_car_time);

        rent_car_reason = (TextView) getView(view, R.id.rent_car_reason);

        tv_apply = (TextView) getView(view, R.id.tv_apply);
        tv_apply.setOnClickListener(this);

        tv_approval = (TextView) getView(view, R.id.tv_approval);
        tv_approval.setOnClickListener(this);

        ll_auditors = (LinearLayout) getView(view, R.id.ll_auditors);
        ll_auditors.setOnClickListener(this);

        bt_apply_car = (Button) getView(view, R.id.bt_apply_car);
        bt_apply_car.setOnClickListener(this);
        // Disabled at start; only onSure and onActivityResult enable it again, once all three form
        // values are present.
        bt_apply_car.setClickable(false);
        tv_auditor = (TextView) getView(view, R.id.tv_auditor);

        include_rent = (View) getView(view, R.id.include_rent);
        include_chong = (View) getView(view, R.id.include_chong);
        ll_rent_car_time = (LinearLayout) getView(view, R.id.ll_rent_car_time);
        ll_rent_car_time.setOnClickListener(this);
        tv_chong_name = (TextView) getView(view, R.id.tv_chong_name);
        tc_chong_km = (TextView) getView(view, R.id.tc_chong_km);
        tv_operator = (TextView) getView(view, R.id.tv_operator);
        tv_chong_zhi = (TextView) getView(view, R.id.tv_chong_zhi);
        tv_chong_jiao = (TextView) getView(view, R.id.tv_chong_jiao);

        // On first display the status only updates the banner; it never navigates.
        queryOrderStatus(1);
        // The official-car tab starts selected and bold, matching the layout shown before any tab
        // click.
        mTvOfficialCar.setSelected(true);
        mTvOfficialCar.getPaint().setFakeBoldText(true);
    }


    /**
     * 查询订单状态，click 为 1 时只更新提示，否则跳转到对应页面
     */
    private void queryOrderStatus(final int click)
    {
        // Without a network this returns silently. The banner-tap path shows the loading dialog
        // under the same network check, so it does not show a dialog that nothing dismisses.
        if (NetUtils.isNetworkAvailable(mActivity))
        {
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryOrderStatus()
                    .subscribe(new Consumer<String>()
                    {
                        @Override
                        public void accept(String s) throws Exception
                        {

                            // The response envelope is parsed first, and the full order bean only
                            // when the response code counts as success.
                            GD_ResponseInfo m_responseInfo = GD_GetJsonInfo.getInfo()
                                    .getResponseInfo(s);
                            if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                            {
                                orderStatusInfo = GD_GetJsonInfo.getInfo()
                                        .GsonToBean(s, GD_OrderStatusInfo.class);
                                String orderStatus = orderStatusInfo.getOrderStatus();
                                String plate = orderStatusInfo.getPlate();
                                if (click == 1)
                                {
                                    // Status "01", "02" and "03" show the plate followed by a
                                    // status label, "00" shows the server's unfinished-order text,
                                    // and any other value hides the banner.
                                    if (orderStatus.equals("01"))
                                    {

                                        tv_rent_success.setText(plate + " " + "待取车");
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                    } else if (orderStatus.equals("02"))
                                    {
                                        tv_rent_success.setText(plate + " " + "用车中");
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                    } else if (orderStatus.equals("03"))
                                    {
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                        tv_rent_success.setText(plate + " " + "待支付");
                                    } else if (orderStatus.equals("00"))
                                    {
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                        tv_rent_success.setText(orderStatusInfo.getUnfinishedOrder());
                                    } else
                                    {
                                        tv_rent_success.setVisibility(View.GONE);
                                    }
                                } else
                                {
                                    Bundle bundle = new Bundle();
                                    // An empty status ends the navigation path at once, after
                                    // dismissing the dialog that the banner tap opened.
                                    if(StringUtil.isNullOrEmpty(orderStatus)){ctmLoadingDialog.dismiss();return;}
                                    // Same labels as above, but each status also opens a screen:
                                    // "01" and "02" open car control with orderNo ("01" also
                                    // passes orderStatus "01"), "03" opens payment, and "00" opens
                                    // the not-order screen with no bundle.
                                    if (orderStatus.equals("01"))
                                    {
                                        tv_rent_success.setText(plate + " " + "待取车");
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                        bundle.putString("orderNo", orderStatusInfo.getOrderNo());
                                        bundle.putString("orderStatus", "01");
                                        UIHelper.toActivity4Push(mContext, GD_CarControlActivity.class, bundle);

                                    } else if (orderStatus.equals("02"))
                                    {
                                        tv_rent_success.setText(plate + " " + "用车中");
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                        bundle.putString("orderNo", orderStatusInfo.getOrderNo());
                                        UIHelper.toActivity4Push(mContext, GD_CarControlActivity.class, bundle);
                                    } else if (orderStatus.equals("03"))
                                    {
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                        tv_rent_success.setText(plate + " " + "待支付");
                                        bundle.putString("orderNo", orderStatusInfo.getOrderNo());
                                        UIHelper.toActivity4Push(mContext, GD_PayMentActivity.class, bundle);
                                    } else if (orderStatus.equals("00"))
                                    {
                                        tv_rent_success.setVisibility(View.VISIBLE);
                                        tv_rent_success.setText(orderStatusInfo.getUnfinishedOrder());
                                        UIHelper.toActivity4Push(mContext, GD_NotOrderActivity.class, null);
                                    } else
                                    {
                                        tv_rent_success.setVisibility(View.GONE);
                                    }

                                }
                            } else
                            {
                                // A non-success response hides the banner in either mode.
                                tv_rent_success.setVisibility(View.GONE);
                            }
                            ctmLoadingDialog.dismiss();
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            // On a request error only the dialog is closed, and the banner keeps
                            // its previous state.
                            ctmLoadingDialog.dismiss();
                        }
                    }));

        }
    }

    /**
     * Loads stations around the last map centre for the given order type and org number. A success
     * with a non-null list schedules markers, and a failure code clears both marker sets on the
     * map.
     */
    private void queryCarWdList(String orderTyoe, String prOrgNo)
    {
        // The dialog is shown only while the main activity is not finishing, since showing a
        // dialog on a closing window can fail.
        if (!MainActivity.Companion.getInstance().isFinishing())
        {
            ctmLoadingDialog.show();
        }
        if (NetUtils.isNetworkAvailable(mActivity))
        {
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader()
                    .queryCarWdList(String.valueOf(dlongitude), String.valueOf(dlatitude), orderTyoe,
                            "", prOrgNo, "", "0")
                    .subscribe(new Consumer<String>()
                    {
                        @Override
                        public void accept(String s) throws Exception
                        {
                            GD_ResponseInfo m_responseInfo = GD_GetJsonInfo.getInfo()
                                    .getResponseInfo(s);
                            if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                            {

                                // A parsed null list leaves the current markers untouched.
                                rentListtInfo = GD_GetJsonInfo.getInfo()
                                        .getListtInfo(s, RentStationInfo.class);
                                if (rentListtInfo != null)
                                {
                                    setRentMarker(rentListtInfo);
                                }

                            } else
                            {
                                gd_mapBaseFg.clearAllMarkerListInView();
                                gd_mapBaseFg.clearAllMarkers(true);
                            }
                            ctmLoadingDialog.dismiss();
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            ctmLoadingDialog.dismiss();
                            ToastUtils.showToast("请求失败");
                        }
                    }));
        } else
        {
            ToastUtils.showToast("请检查网络");
        }
    }

    /**
     * Draws stations after a 1000 ms delay, setting the shared MARKER_CAR_RESERVATION to 1 just
     * before addMarkers runs.
     */
    private void setRentMarker(final ArrayList<RentStationInfo> rentListtInfo)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                GD_DictConstants.MARKER_CAR_RESERVATION = 1;
                gd_mapBaseFg.addMarkers(rentListtInfo, true);
            }
        }, 1000);
    }

    /**
     * 点击函数
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // Every click handled here, including locate and the panel toggle, first needs
        // "templateorder" to equal 1 in preferences; otherwise only a toast appears.
        if (spUtil.getIntValue("templateorder") != 1)
        {
            showToas("用户当前尚无该权限");
            return;
        }
        switch (v.getId())
        {
            case R.id.tv_discovery:
                // The two keys pick which page URL getUrlNearBy asks the server for.
                getUrlNearBy("ecarcityNews");
                break;
            case R.id.tv_nearby:
                getUrlNearBy("ecarcityNearby");
                break;
            case R.id.ll_wangdian:
                // Switches from the charge panel to the rental panel, then reloads the city and
                // stations for the current map centre without the 2 km check.
                if (include_chong.getVisibility() == View.VISIBLE)
                {
                    AnimUtil.setAnimationHind(include_chong);
                }
                if (include_rent.getVisibility() == View.INVISIBLE)
                {
                    AnimUtil.setAnimationShow(include_rent);
                }
                queryCityByLaLo(String.valueOf(dlongitude), String.valueOf(dlatitude));
                break;
            case R.id.ll_chongdian:

                queryChargeUrl();
                break;

            case R.id.tv_locbtn:
                // Asks the map fragment to move the map back to its location centre.
                gd_mapBaseFg.locMapCenter();
                break;


            case R.id.tv_screen:

                // falg flips between 0 and 1, switching the icon and the panel's visibility
                // together.
                if (falg == 0)
                {
                    mTvScreen.setImageResource(R.mipmap.gongneng1);
                    mLineScreen.setVisibility(View.VISIBLE);
                    falg = 1;
                } else
                {
                    mTvScreen.setImageResource(R.mipmap.gongneng);
                    mLineScreen.setVisibility(View.INVISIBLE);
                    falg = 0;
                }
                break;

            case R.id.tv_personal: //立即用车
                // The personal tab clears the three form views and greys out the button. The
                // fields format, reasons and auditorInfo keep their old values, but the view-based
                // checks stop the button from being enabled until the form is filled again.
                bt_apply_car.setText("立即用车");
                mTvPersonal.setSelected(true);
                mTvOfficialCar.setSelected(false);

                mTvPersonal.getPaint().setFakeBoldText(true);
                mTvOfficialCar.getPaint().setFakeBoldText(false);

                mLyOfficialCar.setVisibility(View.GONE);
                mLyPersonal.setVisibility(View.VISIBLE);

                ll_rent_car_time.setVisibility(View.GONE);

                rent_car_time.setVisibility(View.GONE);
                rent_car_time.setText("");
                rent_car_reason.setText("");
                tv_auditor.setText("");
                bt_apply_car.setClickable(false);
                bt_apply_car.setBackgroundColor(getResources().getColor(R.color.color_button_hui));
                break;

            /**---------------申请模块---------------*/

            case R.id.tv_official_car: //申请用车

                // Restores the application layout and time row but does not re-enable the button;
                // only onSure or onActivityResult does that.
                bt_apply_car.setText("申请用车");
                mTvOfficialCar.setSelected(true);
                mTvPersonal.setSelected(false);

                mTvOfficialCar.getPaint().setFakeBoldText(true);
                mTvPersonal.getPaint().setFakeBoldText(false);
                mLyOfficialCar.setVisibility(View.VISIBLE);
                mLyPersonal.setVisibility(View.GONE);
                ll_rent_car_time.setVisibility(View.VISIBLE);
                rent_car_time.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_rent_car_time:
                //时间选择器
                DatePickDialog dialog = new DatePickDialog(mContext);
                //设置上下年分限制
                dialog.setYearLimt(5);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_ALL);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd HH:mm");
                //设置选择回调
                dialog.setOnChangeLisener(this);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(this);
                // Only onSure acts on the choice; onChanged ignores scrolling.
                dialog.show();
                break;
            case R.id.rl_car_reason:
                //申请事由
                Bundle bundle = new Bundle();
                // zindex 1 asks the reason screen for a reason, and zindex 2 below asks it for an
                // auditor. Both use request code 1, so onActivityResult tells them apart only by
                // result code: RESULT_OK for a reason, 2 for an auditor.
                bundle.putInt("zindex", 1);
                UIHelper.toFragmentForResult(this, GD_ReasonCarActivity.class, 1, bundle);
                break;
            case R.id.ll_auditors:
                //审核人
                Bundle bundle2 = new Bundle();
                bundle2.putInt("zindex", 2);
                UIHelper.toFragmentForResult(this, GD_ReasonCarActivity.class,
                        1, bundle2);

                break;
            case R.id.bt_apply_car:
                // applyEgo is reached only when the button is clickable, which needs the three
                // form views to be non-empty.
                applyEgo();
                break;
            case R.id.tv_rent_success:
                // The dialog is shown only when the network is up, matching the silent no-network
                // return in queryOrderStatus.
                if (NetUtils.isNetworkAvailable(mActivity)) ctmLoadingDialog.show();
                queryOrderStatus(2);
                break;
          case R.id.tv_apply:
             // The stored form type "2" is written before the application list page opens, the
             // same as after a successful submission in applyEgo.
             spUtil.putStringValue("ApplicationFormType", "2");
             Intent intent = new Intent(getActivity(), Cordova_SecondActivity.class);
             intent.putExtra("url", "file:///android_asset/www/views/ApplicationForm/list.html");
             startActivity(intent);
                break;
            case R.id.tv_approval:
            // Only users whose stored "isAuditorForDep" is 1 can open the approval list page.
            if (spUtil.getIntValue("isAuditorForDep") == 1)
                {

                Intent intent4 = new Intent(getActivity(), Cordova_SecondActivity.class);
                intent4.putExtra("url", "file:///android_asset/www/views/Examine/list.html");
                startActivity(intent4);
                } else
                {
                showToas("非部门审核员不能查看审批");
                }
                break;

        }
    }

    /**
     * Asks the server for a page URL by key and opens it in the web container. The URL sits in
     * "value" inside a JSON string stored under "data". If "data" is missing, optString gives "",
     * new JSONObject fails, and RxJava sends that error to the error consumer (network toast).
     */
    private void getUrlNearBy(String type)
    {
        if (NetUtils.isNetworkAvailable(mActivity))
        {
            ctmLoadingDialog.show();
            addDisposable(BaseApplication.Companion
                    .getEv_SelritoFunloader().getUrlNearBy(type)
                    .subscribe(new Consumer<String>()
                    {
                        @Override
                        public void accept(String s) throws Exception
                        {
                            GD_ResponseInfo m_responseInfo = GD_GetJsonInfo.getInfo()
                                    .getResponseInfo(s);
                            if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                            {
                                String data = new JSONObject(s).optString("data");
                                String value = new JSONObject(data).optString("value");

                                Intent intent = new Intent(getActivity(), Cordova_SecondActivity.class);
                                intent.putExtra("url", value);
                                startActivity(intent);
                            } else
                            {
                                ToastUtils.showToast(m_responseInfo.getMessage());
                            }
                            ctmLoadingDialog.dismiss();
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            ctmLoadingDialog.dismiss();
                            ToastUtils.showToast("请检查网络");
                        }
                    }));
        } else
        {
            ToastUtils.showToast("请检查网络");
        }
    }

    /**
     * Opens the charge-point page only when the server returns a non-empty chargeDotUrl; an empty
     * URL just closes the dialog.
     */
    private void queryChargeUrl()
    {
        if (NetUtils.isNetworkAvailable(mActivity))
        {
            ctmLoadingDialog.show();
            addDisposable(BaseApplication.Companion
                    .getGd_SelritoFunloader().queryChargeUrl()
                    .subscribe(new Consumer<String>()
                    {
                        @Override
                        public void accept(String s) throws Exception
                        {
                            GD_ResponseInfo m_responseInfo = GD_GetJsonInfo.getInfo()
                                    .getResponseInfo(s);
                            if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                            {

                                GD_ChongUrlInfo chongUrlInfo = GD_GetJsonInfo.getInfo()
                                        .GsonToBean(s, GD_ChongUrlInfo.class);
                                String chargeDotUrl = chongUrlInfo.getChargeDotUrl();
                                if (!StringUtil.isNullOrEmpty(chargeDotUrl))
                                {
                                    Intent intent = new Intent(getActivity(), Cordova_SecondActivity.class);
                                    intent.putExtra("url", chargeDotUrl);
                                    startActivity(intent);
                                }
                            } else
                            {
                                ToastUtils.showToast(m_responseInfo.getMessage());
                            }
                            ctmLoadingDialog.dismiss();
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            ctmLoadingDialog.dismiss();
                            ToastUtils.showToast("请检查网络");
                        }
                    }));
        } else
        {
            ToastUtils.showToast("请检查网络");
        }
    }


    /**
     * Picker changes are ignored until the user confirms.
     */
    @Override
    public void onChanged(Date date)
    {

    }

    @Override
    public void onSure(Date date)
    {
        // The same pattern as the picker's message format, so the shown time and the time sent to
        // applyEgo match.
        format = TimeUtils.format(date.getTime(), "yyyy-MM-dd HH:mm");
        rent_car_time.setText(format);
        // Same enabling rule as onActivityResult. auditor and reason are read again from the
        // views, so picking the time last can enable the button here.
        auditor = tv_auditor.getText().toString().trim();
        reason = rent_car_reason.getText().toString().trim();
        if (!StringUtil.isNullOrEmpty(auditor) && !StringUtil.isNullOrEmpty(reason)&&!StringUtil.isNullOrEmpty(format))
        {
            bt_apply_car.setClickable(true);
            bt_apply_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));
        }
    }

    /**
     *提交用车申请
     */
    private void applyEgo()
    {
        // Same finishing-activity guard before showing the dialog as in queryCarWdList.
        if (!MainActivity.Companion.getInstance().isFinishing())
        {
            ctmLoadingDialog.show();
        }

        // Sends the login id, the chosen time, the auditor id, the reason text from the reason
        // screen and the current CITY_ID ("0" if no city lookup has succeeded), followed by fixed
        // literal values.
        addDisposable(BaseApplication.Companion.getEv_SelritoFunloader().
                getApplyEgo(GD_DictConstants.KEY_LOGIN_ID, format, auditorInfo.getAuditorId(),
                        reasons, GD_DictConstants.CITY_ID, "4", "西单办公区", "4", "西单办公区")
                .subscribe(new Consumer<String>()
                {
                    @Override
                    public void accept(String s) throws Exception
                    {

                        GD_ResponseInfo m_responseInfo =
                                GD_GetJsonInfo.getInfo().getResponseInfo(s);

                        // On success the form is cleared and the button greyed out, so a second
                        // submission needs the whole form again; the application list page is then
                        // opened.
                        if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                        {
                            ToastUtils.showToast(m_responseInfo.getMessage());
                            rent_car_time.setText("");
                            rent_car_reason.setText("");
                            tv_auditor.setText("");
                            bt_apply_car.setClickable(false);
                            bt_apply_car.setBackgroundColor(getResources().getColor(R.color.color_button_hui));
                            spUtil.putStringValue("ApplicationFormType", "2");
                            Intent intent = new Intent(getActivity(), Cordova_SecondActivity.class);
                            intent.putExtra("url", "file:///android_asset/www/views/ApplicationForm/list.html");
                            startActivity(intent);
                        } else
                        {
                            ToastUtils.showToast(m_responseInfo.getMessage());
                        }
                        ctmLoadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // On error the form is kept, so the user can submit again.
                        ctmLoadingDialog.dismiss();
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code is not checked; result code alone decides. RESULT_OK carries the reason
        // text under "zindex", and 2 carries the auditor object under "serializablelist". Other
        // results change nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            reasons = data.getStringExtra("zindex");
            // A fixed placeholder is shown so the non-empty check passes; the actual reason text
            // lives in reasons.
            rent_car_reason.setText("已添加");
        } else if (resultCode == 2)
        {
            auditorInfo = (GD_AuditorInfo) data.getSerializableExtra("serializablelist");
            tv_auditor.setText(auditorInfo.getAuditorName());
        }

        // Re-reads all three views on every return. Example: time already picked and reason added,
        // then an auditor comes back with code 2; all three are non-empty, so the button turns
        // clickable and green.
        auditor = tv_auditor.getText().toString().trim();
        reason = rent_car_reason.getText().toString().trim();
        format = rent_car_time.getText().toString().trim();
        if (!StringUtil.isNullOrEmpty(auditor) && !StringUtil.isNullOrEmpty(reason)&&!StringUtil.isNullOrEmpty(format))
        {
            bt_apply_car.setClickable(true);
            bt_apply_car.setBackgroundColor(getResources().getColor(R.color.car_green_plate));

        }
    }


    @Override
    public void refresh(int refreshCode, Intent data)
    {
        super.refresh(refreshCode, data);
        // Codes 101 and 104 both refresh the banner only (mode 1, no navigation); other codes go
        // only to the base class.
        switch (refreshCode)
        {
            case 101:
                queryOrderStatus(1);
                break;
            case 104:
                queryOrderStatus(1);
                break;
        }
    }

    /*********************** 点击maker事件 ******************************/
    @Override
    public void onMapClick(LatLng latLng, int flag, Bundle data, Marker marker)
    {
        // Flag 2 is a station marker tap with data. Only the personal tab opens the reservation
        // screen, adding isGroup "02" and canReturnDiffPark from cityIdInfo, which queryCityByLaLo
        // fills before it requests station markers. In the official tab a toast points to the
        // application list.
        switch (flag)
        {

            case 2:
                if (data != null)
                {
                    if (mLyPersonal.getVisibility() == View.VISIBLE)
                    {
                        //用车预约
                        data.putString("isGroup", "02");
                        data.putString("canReturnDiffPark", cityIdInfo.getCanReturnDiffPark());
                        UIHelper.toActivity4Push(mContext, CarreservationActivity.class, data);

                    } else
                    {
                        ToastUtils.showToast("请在“我的申请”中，选择已通过审核记录，进行因公出行用车");
                    }
                }
                break;
            case 5:
                // Flag 5 hides the charge panel if it is showing.
                if (include_chong.getVisibility() == View.VISIBLE)
                {
                    AnimUtil.setAnimationHind(include_chong);
                }
                break;
            case 6:
                // Flag 6 looks up the city for the shared longitude and latitude in
                // GD_DictConstants rather than the last map centre.
                queryCityByLaLo(String.valueOf(GD_DictConstants.longitude), String.valueOf(GD_DictConstants.latitude));
                break;
        }

    }

    /**
     * Resolves the city for a position, then loads its stations. Errors are ignored without a
     * message, and no dialog is opened on this path.
     */
    private void queryCityByLaLo(String longitude, String latitude)
    {

        if (NetUtils.isNetworkAvailable(mActivity))
        {
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryCityByLaLo(longitude, latitude)
                    .subscribe(new Consumer<String>()
                    {
                        @Override
                        public void accept(String s) throws Exception
                        {

                            GD_ResponseInfo m_responseInfo = GD_GetJsonInfo.getInfo()
                                    .getResponseInfo(s);
                            if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                            {

                                cityIdInfo = GD_GetJsonInfo.getInfo()
                                        .GsonToBean(s, GD_CityIdInfo.class);

                                // Stations are requested with order type "01" and the returned
                                // city id as org number even when that id is empty. CITY_ID,
                                // however, changes only for a non-empty id.
                                queryCarWdList("01", cityIdInfo.getCityId());

                                if (!StringUtil.isNullOrEmpty(cityIdInfo.getCityId()))
                                {
                                    GD_DictConstants.CITY_ID = cityIdInfo.getCityId();
                                }
                            }
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                        }
                    }));
        } else
        {
            ToastUtils.showToast("请检查网络");
        }
    }

    /**
     * Loads stations from a bundled file chosen by city id: "42" and "43" each pick one file, and
     * any other id leaves json null before parsing. The result goes through the same delayed
     * marker path as a server list.
     */
    private void getTextJson() throws JSONException
    {
        String json = null;
        String cityId = cityIdInfo.getCityId();
        if (cityId.equals("42"))
        {
            json = FileUtils.getJson("beijing.json", mContext);
        } else if (cityId.equals("43"))
        {
            json = FileUtils.getJson("tianjin.json", mContext);
        }

        rentListtInfo = GD_GetJsonInfo.getInfo()
                .getListtInfo(json, RentStationInfo.class);
        setRentMarker(rentListtInfo);
    }


    /**
     * Fetches the list for one outlet and fills the charge panel from it. Inside accept, s is the
     * response body and hides the parameter of the same name.
     */
    private void queryCarListByWdId(String outletsId, String outType, String prOrgNo, String s)
    {
        if (!NetUtils.isNetworkAvailable(mActivity))
        {
            ToastUtils.showToast("请检查网络");
        } else
        {
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader()
                    .queryCarListByWdId(outletsId, outType, prOrgNo, s, "")
                    .subscribe(new Consumer<String>()
                    {
                        @Override
                        public void accept(String s) throws Exception
                        {
                            GD_ResponseInfo m_responseInfo = GD_GetJsonInfo.getInfo()
                                    .getResponseInfo(s);
                            if (BaseModel.isAvailable(m_responseInfo.getRespCode()))
                            {
                                ArrayList<GD_ChongInfo> chongInfos = GD_GetJsonInfo.getInfo()
                                        .getListtInfo(s, GD_ChongInfo.class);
                                if (chongInfos != null)
                                {
                                    // Only a non-null list reaches showChongView; an error code
                                    // shows the server message instead.
                                    showChongView(chongInfos);
                                }
                            } else
                            {
                                ToastUtils.showToast(m_responseInfo.getMessage());
                            }

                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                        }
                    }));
        }
    }

    /**
     * Fills the charge panel from the first entry only, so the list must be non-empty: get(0) on
     * an empty list throws.
     */
    private void showChongView(final ArrayList<GD_ChongInfo> chongInfo)
    {
        tv_chong_name.setText(chongInfo.get(0).getOutletsName());
        // Distance is computed only when both outlet coordinates are positive; otherwise
        // tc_chong_km keeps its previous text.
        if (chongInfo.get(0).getLatitude() > 0 && chongInfo.get(0).getLongitude() > 0)
        {
            // Distance is measured from the shared position in GD_DictConstants, not from the map
            // centre.
            LatLng startLat = new LatLng(GD_DictConstants.latitude, GD_DictConstants.longitude);

            LatLng endLat = new LatLng(chongInfo.get(0).getLatitude(), chongInfo.get(0).getLongitude());
            float distance = AMapUtils.calculateLineDistance(startLat, endLat);
            tc_chong_km.setText(GD_AppUtil.parseDistence(distance));
        }
        tv_operator.setText(chongInfo.get(0).getPrOrgName());
        // Counts of the two pile types, each followed by a unit suffix.
        tv_chong_zhi.setText(chongInfo.get(0).getDirectPile() + "个");
        tv_chong_jiao.setText(chongInfo.get(0).getAlternatingPile() + "个");

    }

    /**
     * Only calls the base class; the banner is refreshed on first view, on refresh codes 101/104
     * and on banner taps, not on resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}
