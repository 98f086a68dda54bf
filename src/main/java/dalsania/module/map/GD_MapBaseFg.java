/*
 * Hosts an AMap TextureMapView inside a fragment and draws station, return-car and region overlays
 * on it. The constructor flag chooses the mode: the map either follows the device location or
 * opens on a stored car position. Callers feed lists through addMarkers and addBackRegion. Each
 * marker's zIndex encodes its category in the ten-thousands digit and its position in the source
 * list in the remainder, so onMarkerClick can map a tap back to its data. Clusterable options are
 * grouped on screen by MarkerCluster and re-grouped by resetMarks with the gridSize that
 * onCameraChangeFinish picks from the zoom. Results go out through IMapClick codes and
 * IMapInfoChangeListener bundles, and through static GD_DictConstants fields that other methods
 * read back.
 */
package dalsania.module.map;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.galdatro.shandong.R;

import java.util.ArrayList;
import java.util.List;

import dalsania.module.api.GD_BaseFragment;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcommon.IMapClick;
import dalsania.module.gcommon.IMapInfoChangeListener;
import dalsania.module.gcommon.MarkerCluster;
import dalsania.module.gmodel.GD_BaceCarRegionInfo;
import dalsania.module.gmodel.RentStationInfo;
import dalsania.module.gmodel.ReturnCarInfo;

/**
 * 高德地图基础类
 *
 */

public class GD_MapBaseFg extends GD_BaseFragment implements AMapLocationListener, LocationSource,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {

    private static final String TAG = "GD_MapBaseFg";

    /**
     * Chosen at construction: true starts location tracking in initMap, false centres the camera
     * on GD_DictConstants.carlatitude/carlongitude instead. The no-argument constructor leaves it
     * false.
     */
    private boolean falg;

    /**
     * Lint is silenced because fragments are normally recreated by the framework through the
     * no-argument constructor; after such a recreation this flag is back to false.
     */
    @SuppressLint("ValidFragment")
    public GD_MapBaseFg(boolean b) {
        this.falg = b;
    }

    /**
     * Inflated once and kept, so later onCreateView calls reuse the same map view instead of
     * building a new one.
     */
    private View view;
    private TextureMapView mapView;
    /**
     * Obtained once from mapView in initMap and null until then, so public methods that touch it
     * must not run before onCreateView.
     */
    private AMap aMap;
    /**
     * Created in activate, then stopped, destroyed and nulled in deactivate; null means no
     * location requests are running.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Callback the map supplies through activate to draw the location dot; onPause preserves it
     * across deactivate so onResume can hand it back.
     */
    private OnLocationChangedListener mListener;
    /**
     * Screen size in pixels from init; a point projected outside 0..width by 0..height is left out
     * of clustering.
     */
    private int width, height;
    /**
     * Holds the options of every clusterable marker from the last addMarkers call; resetMarks
     * re-clusters from this list and clearAllMarkers empties it.
     */
    private ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();// 添加自定义覆盖物
    /**
     * Markers drawn directly on the map without clustering; clearAllMarkers removes them from the
     * map.
     */
    private ArrayList<Marker> markers = new ArrayList<>();// 添加点击覆盖物
    /**
     * One drawn marker per cluster; the whole list is replaced on each re-cluster.
     */
    private List<Marker> markerListInView = new ArrayList<>();// 生成聚合点
    private Projection projection;// 地图投影变换
    /**
     * The caller's own list object, not a copy, kept so onMarkerClick can turn the index in a
     * zIndex back into a station.
     */
    private ArrayList<RentStationInfo> stationList;    // 点击item 时爱车站点集合
    private ArrayList<ReturnCarInfo> returnCarInfos;   // 点击item 时爱车找车集合
    private ArrayList<GD_BaceCarRegionInfo> baceCarRegionInfos;   // 还车区域集合

    /**
     * Cell size passed to MarkerCluster; onCameraChangeFinish sets 50, 80 or 100 from the zoom
     * level.
     */
    private int gridSize = 50;
    /**
     * Cleared on the first successful fix, so the camera jumps to the user only once per fragment
     * instance.
     */
    private boolean isLocation = true;   //    地图是否已经定位过了
    private OnStillCarClickListener clickListener;
    private Marker marker;
    private IMapClick mapClickListener;
    private IMapInfoChangeListener mapInfoChangeListener;
    /**
     * Last tapped marker, handed to every later map-click callback.
     */
    private Marker currentClickMarker;

    /**
     * Scratch list reused for each region polygon; addArea adds its points one by one into
     * PolygonOptions, so clearing it for the next region leaves drawn polygons intact.
     */
    private List<LatLng> mLatLnglist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and mapView.onCreate happen only the first time; a later call reuses the view
        // and first detaches it from its previous parent, since Android will not add a view that
        // already has one.
        if (view == null) {
            view = inflater.inflate(R.layout.gd__map_base_fg, container, false);
            initView(savedInstanceState);
        } else { //销毁view
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        init();    //   初始屏幕宽高

        // initMap does nothing once aMap is set, so listeners and the starting camera are applied
        // only once.
        initMap();
        return view;
    }

    private void init() {

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    private void initMap() {

        if (aMap == null) {
            aMap = mapView.getMap();
            //  需要定位时开启定位，否则移到车辆位置
            if (falg) {
                initLocation();
            } else {
                // Without location tracking, zoom buttons and rotation are turned off here;
                // initLocation does the same for the tracking branch.
                UiSettings mUiSettings = aMap.getUiSettings();
                mUiSettings.setZoomControlsEnabled(false);
                mUiSettings.setRotateGesturesEnabled(false);

                // Zoom 16, tilt 0, bearing 0 at the stored car position, which onMarkerClick
                // writes when a station of outType 01 or 02 is tapped.
                CameraPosition cameraPosition1 = new CameraPosition(new LatLng(GD_DictConstants.carlatitude, GD_DictConstants.carlongitude), 16, 0,
                        0);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition1);
                aMap.moveCamera(cameraUpdate);

            }
            // Taps on empty map reach IMapClick with code 12 together with the last tapped marker,
            // so the receiver can act on that marker.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLngs) {
                    if (mapClickListener != null) {
                        mapClickListener.onMapClick(latLngs, 12, null, currentClickMarker);
                    }

                }
            });
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setInfoWindowAdapter(this);

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.showBuildings(true);
                }
            });

        }
    }

    public GD_MapBaseFg() {
    }

    private void initView(Bundle savedInstanceState) {
        initDialog(getActivity());

        mapView = (TextureMapView) view.findViewById(R.id.map_view);
        // The map view must receive the saved state once, right after inflation; the matching
        // resume, pause, save and destroy calls come from this fragment's lifecycle methods.
        mapView.onCreate(savedInstanceState);
        // 此方法必须重写onCreateView,viewpager fragment 切换时 可多次加载地图

    }

    /**
     * 地图放大
     */

    public void setRentmoveCamera(float zoomto) {
        // Jumps without animation and needs aMap to be set already.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomto));
    }

    /**
     * 地图中心点
     */
    public void locMapCenter() {
        // Uses the last successful fix stored by onLocationChanged and animates for 1000 ms to
        // zoom 16.
        LatLng latlng = new LatLng(GD_DictConstants.latitude, GD_DictConstants.longitude);
        CameraPosition cameraPosition = new CameraPosition(latlng, 16, 0, 0);
        changeCamera(true, CameraUpdateFactory.newCameraPosition(cameraPosition), null);
    }

    /**
     * 地图点击时间接口
     */
    public void setMapClickListener(IMapClick listener) {
        mapClickListener = listener;
    }

    /**
     * 地图信息变化时间接口
     */
    public void setMapInfoChangeListener(IMapInfoChangeListener listener) {
        mapInfoChangeListener = listener;
    }

    private void initLocation() {

        // Custom dot icon, a transparent border on the accuracy ring, and a fill with alpha 15 of
        // 255.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.point5));
        myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));// 设置定位蓝点精度圈的边框颜色的方法。

        myLocationStyle.radiusFillColor(Color.argb(15, 0, 10, 200));
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeWidth(0.1f);
        aMap.setMyLocationStyle(myLocationStyle);

        // Makes this fragment the location provider: once my-location is enabled the map calls
        // activate, and onLocationChanged pushes fixes back through mListener.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置地图是否可以旋转
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));    //  默认放大倍数

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        mapView.onResume();

        // Runs in both modes; when the map never asked for locations mListener is null, yet a
        // client is still created and fixes still update GD_DictConstants.
        activate(mListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        mapView.onPause();
        // deactivate clears mListener, so it is saved and restored here for the next onResume.
        OnLocationChangedListener listener = mListener;
        deactivate();
        mListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: ");
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy: ");
        mapView.onDestroy();
        // The client may already be null here, since onPause's deactivate nulls it.
        if (mlocationClient != null) {

            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /**
     * Draws a polygon for each region whose type field equals "2". prOrgNo "1010" checks
     * getParkType, "1008" checks getType, and any other value draws nothing. prOrgNo must be
     * non-null, and entries that are not regions are skipped.
     */
    public <T> void addBackRegion(ArrayList<T> regionList, String prOrgNo) {
        if (regionList == null || regionList.isEmpty()) {
            return;
        }

        for (int i = 0; i < regionList.size(); i++) {
            T info = regionList.get(i);
            if (info instanceof GD_BaceCarRegionInfo) {
                // The whole list is remembered as soon as any entry is a region.
                baceCarRegionInfos = (ArrayList<GD_BaceCarRegionInfo>) regionList;
                GD_BaceCarRegionInfo RegionInfo = (GD_BaceCarRegionInfo) info;
                if (prOrgNo.equals("1010")) {
                    if (RegionInfo.getParkType().equals("2")) {
                        List<GD_BaceCarRegionInfo.RangeList2Bean> rangeList2 = RegionInfo.getRangeList2();
                        // Each region's points replace the previous region's before drawing.
                        mLatLnglist.clear();

                        for (int j = 0; j < rangeList2.size(); j++) {
                            mLatLnglist.add(new LatLng(rangeList2.get(j).getLatitude(), rangeList2.get(j).getLongitude()));
                        }
                        addArea(Color.parseColor("#050505"), Color.parseColor("#55FBEFDD"), mLatLnglist);

                    }
                } else if (prOrgNo.equals("1008")) {

                    if (RegionInfo.getType().equals("2")) {
                        List<GD_BaceCarRegionInfo.RangeList2Bean> rangeList2 = RegionInfo.getRangeList2();
                        mLatLnglist.clear();

                        for (int j = 0; j < rangeList2.size(); j++) {
                            mLatLnglist.add(new LatLng(rangeList2.get(j).getLatitude(), rangeList2.get(j).getLongitude()));
                        }
                        addArea(Color.parseColor("#050505"), Color.parseColor("#55FBEFDD"), mLatLnglist);

                    }

                }
            }
        }
    }

    private void addArea(int Strokecolor, int fillColor, List<LatLng> latLnglist) {

        // Vertices are added in list order, so rangeList2 must give the outline's points in
        // sequence.
        PolygonOptions polygonOptions = new PolygonOptions();

        for (LatLng lng : latLnglist) {
            polygonOptions.add(lng);
        }
        polygonOptions.strokeColor(Strokecolor);
        polygonOptions.strokeWidth(5.0f);
        polygonOptions.fillColor(fillColor);
        aMap.addPolygon(polygonOptions);
    }


    private void addMarker(boolean isout, List<LatLng> latLnglist) {

        ArrayList<MarkerOptions> markerOptionlsts = new ArrayList<MarkerOptions>();
        for (LatLng latlng : latLnglist) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latlng);
            markerOption.visible(isout);
            markerOption.draggable(isout);
            markerOptionlsts.add(markerOption);
        }
        aMap.addMarkers(markerOptionlsts, true);
    }

    /**
     * 优化marker
     */
    public <T> void addMarkers(ArrayList<T> arraylist, boolean isclean) {

        // Old direct markers and stored options go first, so a null or empty list still clears
        // them; cluster markers already on screen stay until clearAllMarkerListInView further
        // down.
        clearAllMarkers(isclean);

        if (arraylist == null || arraylist.isEmpty()) {
            return;
        }

        if (aMap != null) {
            // Snapshot of the current camera; every point below is tested and clustered against
            // this one projection.
            projection = aMap.getProjection();
        }
        ArrayList<MarkerCluster> clustersMarker = new ArrayList<>();
        for (int i = 0; i < arraylist.size(); i++) { // 循环实例坐标点

            MarkerOptions markerOption = new MarkerOptions();
            // A value of 0 means no icon was chosen, and then the entry adds nothing to
            // markerOptionlst or markers.
            int mapImg = 0;
            T info = arraylist.get(i);
            if (info instanceof RentStationInfo) {
                stationList = (ArrayList<RentStationInfo>) arraylist;
                RentStationInfo rentStationInfo = (RentStationInfo) info;
                LatLng latlng = new LatLng(rentStationInfo.getLatitude(), rentStationInfo.getLongitude());

                // An entry needs an outType and either a prOrgNo or outType "03"; prOrgNo is read
                // only in the 01/02 branch, where this test guarantees it is non-null.
                if (rentStationInfo.getOutType() != null && (rentStationInfo.getPrOrgNo() != null || rentStationInfo.getOutType().equals("03"))) {
                    // When the fragment is not attached, mapImg stays 0 and the entry is dropped.
                    if (isAdded()) {

                        // For outType 01 or 02 the icon follows prOrgNo, with common_blue for
                        // unlisted values; outType 03 gets chongdian; any other outType gets no
                        // icon.
                        if (rentStationInfo.getOutType().equals("01") || rentStationInfo.getOutType().equals("02")) {

                            if (rentStationInfo.getPrOrgNo().equals("1008")) {
                                mapImg = R.mipmap.quan;
                            } else if (rentStationInfo.getPrOrgNo().equals("1010")) {

                                mapImg = R.mipmap.echecheng;

                            } else if (rentStationInfo.getPrOrgNo().equals("1009")) {

                                mapImg = R.mipmap.gofun;

                            } else if (rentStationInfo.getPrOrgNo().equals("1001")) {

                                mapImg = R.mipmap.lifan_blue;

                            } else if (rentStationInfo.getPrOrgNo().equals("1002")) {

                                mapImg = R.mipmap.changan_blue;

                            } else if (rentStationInfo.getPrOrgNo().equals("1003")) {

                                mapImg = R.mipmap.shangqi_blue;

                            } else if (rentStationInfo.getPrOrgNo().equals("1004") || rentStationInfo.getPrOrgNo().equals("1007")) {

                                mapImg = R.mipmap.jiaoyun_blue;

                            } else if (rentStationInfo.getPrOrgNo().equals("1005")) {

                                mapImg = R.mipmap.ego_blue;

                            } else {
                                mapImg = R.mipmap.common_blue;
                            }

                        } else if (rentStationInfo.getOutType().equals("03")) {

                            mapImg = R.mipmap.chongdian;

                        }
                    }

                    if (mapImg != 0) {

                        // A value of 1 selects clustering, keeping the options with zIndex 20000 +
                        // i; otherwise the marker is drawn at once with zIndex 30000 + i. Example:
                        // entry i = 7 gets 20007 or 30007, and onMarkerClick reads 2 or 3 from
                        // zIndex / 10000 and 7 from the remainder. The encoding holds only while
                        // the list has fewer than 10000 entries.
                        if (GD_DictConstants.MARKER_CAR_RESERVATION == 1) {

                            markerOption.icon(BitmapDescriptorFactory.fromResource(mapImg));
                            markerOption.draggable(true).setFlat(false).position(latlng).zIndex(i + 20000);
                            markerOptionlst.add(markerOption);

                        } else {

                            Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(mapImg)).position(latlng).title("").zIndex(i + 30000).setFlat(false).draggable(true));
                            markers.add(marker);
                            // Reads i back from the zIndex: 30007 % 30000 = 7, which is this same
                            // entry.
                            int zIndex = (int) marker.getZIndex();
                            int index = zIndex % 30000;
                            RentStationInfo rent = stationList.get(index);
                            String outletsId = rent.getOutletsId();
                            // If this is the station last selected through onMarkerClick (which
                            // stores its outletsId), the listener gets code 3 again, restoring the
                            // selection after a reload. This path needs a non-null outletsId and a
                            // set mapClickListener.
                            if (outletsId.equals(GD_DictConstants.MARKER_ZINDEX_ID)) {

                                mapClickListener.onMapClick(latlng, 3, null, marker);
                            }

                        }
                    }

                }
            } else if (info instanceof ReturnCarInfo) {
                returnCarInfos = (ArrayList<ReturnCarInfo>) arraylist;
                ReturnCarInfo carInfo = (ReturnCarInfo) info;
                LatLng latlng = new LatLng(carInfo.getLatitude(), carInfo.getLongitude());

                // An entry passes with a prOrgNo and either an outType or prOrgNo "1008"/"1010";
                // those two values are tested first below, so getOutType is only read when this
                // test guarantees it non-null.
                if (carInfo.getPrOrgNo() != null && (carInfo.getOutType() != null || carInfo.getPrOrgNo().equals("1008") || carInfo.getPrOrgNo().equals("1010"))) {

                    if (isAdded()) {
                        // Order matters: the two prOrgNo values win over outType "03", and only
                        // after them does 03 select chongdian ahead of the remaining prOrgNo
                        // icons.
                        if (carInfo.getPrOrgNo().equals("1008")) {

                            mapImg = R.mipmap.quan;

                        } else if (carInfo.getPrOrgNo().equals("1010")) {

                            mapImg = R.mipmap.echecheng;

                        } else if (carInfo.getOutType().equals("03")) {

                            mapImg = R.mipmap.chongdian;

                        } else if (carInfo.getPrOrgNo().equals("1009")) {

                            mapImg = R.mipmap.gofun;

                        } else if (carInfo.getPrOrgNo().equals("1001")) {

                            mapImg = R.mipmap.lifan_blue;

                        } else if (carInfo.getPrOrgNo().equals("1002")) {

                            mapImg = R.mipmap.changan_blue;

                        } else if (carInfo.getPrOrgNo().equals("1003")) {

                            mapImg = R.mipmap.shangqi_blue;

                        } else if (carInfo.getPrOrgNo().equals("1004") || carInfo.getPrOrgNo().equals("1007")) {

                            mapImg = R.mipmap.jiaoyun_blue;

                        } else if (carInfo.getPrOrgNo().equals("1005")) {

                            mapImg = R.mipmap.ego_blue;

                        } else {
                            mapImg = R.mipmap.common_blue;
                        }

                    }

                    if (mapImg != 0) {

                        markerOption.icon(BitmapDescriptorFactory.fromResource(mapImg)); // 设置marker的图标
                        // With zIndex 40000 + i, onMarkerClick reads category 4 and index i into
                        // returnCarInfos.
                        markerOption.draggable(true).setFlat(false).position(latlng).zIndex(40000 + i);
                        markerOptionlst.add(markerOption);
                    }
                }

            }
            // Only points inside the screen rectangle at this camera are clustered; the rest stay
            // in markerOptionlst for resetMarks.
            Point p = projection.toScreenLocation(markerOption.getPosition());
            if (null == p || p.x < 0 || p.y < 0 || p.x > width || p.y > height) {
                continue;
            }

            // 聚合点
            if (clustersMarker.size() != 0) {
                // Grouping is greedy: a point joins the first existing cluster whose bounds
                // contain it, otherwise it seeds a new cluster sized by gridSize, so the result
                // depends on input order.
                boolean isIn = false;
                for (MarkerCluster cluster : clustersMarker) {
                    // 当前循环数据点是否在聚合点内
                    if (cluster.getBounds().contains(markerOption.getPosition())) {

                        cluster.addMarker(markerOption);
                        isIn = true;
                        break;
                    }
                }
                if (!isIn) {

                    clustersMarker.add(new MarkerCluster(mActivity, markerOption, projection, gridSize));
                }

            } else {

                clustersMarker.add(new MarkerCluster(mActivity, markerOption, projection, gridSize));
            }
        }

        // Previous cluster markers are removed only after the new clusters are built; then one
        // marker per cluster is added.
        clearAllMarkerListInView();
        Log.d("clustersMarker--->", "" + clustersMarker.size());
        for (MarkerCluster markerCluster : clustersMarker) {
            // 获取模式为正常的聚合点
            markerCluster.setpositionAndIcon();

            markerListInView.add(aMap.addMarker((markerCluster.getOptions())));
        }

    }


    /**
     * 将View转换成Bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Dropping the old cache makes the bitmap reflect the view's current content.
        view.destroyDrawingCache();
        // UNSPECIFIED lets the view take its natural size, and laying it out at that size is
        // needed before the drawing cache can render it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // The bitmap belongs to the view's drawing cache and is discarded when that cache is
        // destroyed, as on the next call for the same view.
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    /**
     * 屏幕移动后 对屏幕内的点进行重新聚合获取
     */
    public void resetMarks() {
        // Same clustering as addMarkers, but over markerOptionlst with the current camera and
        // gridSize; direct 30000-range markers are never in that list and stay untouched.
        Projection proj1 = aMap.getProjection();
        ArrayList<MarkerCluster> clustersMarker = new ArrayList<>();
        for (MarkerOptions mp : markerOptionlst) {

            Point p = proj1.toScreenLocation(mp.getPosition());
            if (p.x < 0 || p.y < 0 || p.x > width || p.y > height) {
                continue;
            }

            // 聚合点
            if (clustersMarker.size() != 0) {
                boolean isIn = false;
                for (MarkerCluster cluster : clustersMarker) {
                    // 当前循环数据点是否在聚合点内
                    if (cluster.getBounds().contains(mp.getPosition())) {
                        cluster.addMarker(mp);
                        isIn = true;
                        break;
                    }
                }
                if (!isIn) {
                    clustersMarker.add(new MarkerCluster(mActivity, mp, proj1, gridSize));
                }
            } else {
                clustersMarker.add(new MarkerCluster(mActivity, mp, proj1, gridSize));
            }
        }
        clearAllMarkerListInView();
        for (MarkerCluster markerCluster : clustersMarker) {
            // 获取模式为正常的聚合点
            markerCluster.setpositionAndIcon();

            markerListInView.add(aMap.addMarker((markerCluster.getOptions())));
        }
    }

    /**
     * 清除所有mark点
     */
    public void clearAllMarkers(boolean isclean) {

        // Only direct markers and stored options are cleared; cluster markers on screen are left
        // for clearAllMarkerListInView.
        if (markers != null) {
            for (Marker m : markers) {
                m.remove();
            }

            markers.clear();

        }
        if (markerOptionlst != null) {

            markerOptionlst.clear();
        }

    }

    /**
     * 清除屏幕里面已经存在的聚合点位
     */
    public void clearAllMarkerListInView() {
        // Each cluster marker is removed from the map before the list is emptied, so none stays
        // drawn without a reference.
        if (markerListInView != null) {
            for (Marker m : markerListInView)
                m.remove();
            markerListInView.clear();
        }
        if (marker != null) {
            marker.remove();
        }

    }

    /**
     * 获取所有点位
     */
    public List<Marker> getaMarker() {
        // Returns the live list, which clearAllMarkers empties in place.
        return markers;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored even when a client already runs, so a new callback replaces the
        // old one.
        mListener = listener;
        // A client is built only when none exists, so repeated calls from onResume and from the
        // map start just one client.
        if (mlocationClient == null) {
            Log.i(TAG, "---------激活定位-------------");
            mlocationClient = new AMapLocationClient(mContext.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Null results are ignored; error code 0 means success, and any other code is only logged.
        if (amapLocation != null) {

            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息

                GD_DictConstants.latitude = amapLocation.getLatitude();  //获取纬度
                GD_DictConstants.longitude = amapLocation.getLongitude();  //获取经度
                // mListener is null while paused, or in car-position mode where the map never
                // calls activate, so the dot update is skipped then.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }

                // The first successful fix recentres the camera and sends code 6 with a null
                // position; later fixes only update the stored coordinates and the dot.
                if (isLocation) {
                    isLocation = false;
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                    if (mapClickListener != null) {

                        mapClickListener.onMapClick(null, 6, null, marker);
                    }
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());

            }
        }
    }

    /**
     * 移动镜头，true 时动画飞过去
     */
    private void changeCamera(boolean isAnimate, CameraUpdate update, AMap.CancelableCallback callback) {
        // Animated moves take 1000 ms and report to callback; direct moves never call it.
        if (isAnimate) {
            aMap.animateCamera(update, 1000, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {

        // Called by the map and by onPause; nulling the client afterwards lets activate build a
        // fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 地图状态变化放大、缩小、移动中 camerachange
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图状态变化后 放大、缩小、停止移动
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // Runs after every pan or zoom: it reports the visible rectangle and centre with code 2
        // and picks the cluster cell size for the new zoom.
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();

        LatLngBounds latLngBounds = visibleRegion.latLngBounds;

        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;

        CameraPosition cameraPosition1 = aMap.getCameraPosition();
        LatLng centerLatlng = cameraPosition1.target;

        // 把当前 《可视区域》中心点以及屏幕对角点经度纬度传递到中心点位置获取附近指点界面
        Bundle args = new Bundle();
        args.putDouble("centerlat", centerLatlng.latitude);
        args.putDouble("centerlon", centerLatlng.longitude);
        // Corners are packed as "longitude,latitude" strings, longitude first, while the centre
        // goes as two doubles; receivers must use the keys exactly as spelled here, including
        // "sourthwest".
        args.putString("northeast", northeast.longitude + "," + northeast.latitude);
        args.putString("sourthwest", southwest.longitude + "," + southwest.latitude);
        args.putString("currentzoom", cameraPosition1.zoom + "");

        // Example: zoom 15 gives 50, zoom 10 gives 80, zoom 5 gives 100. The new size applies from
        // the next addMarkers or resetMarks, not to clusters already drawn.
        if (cameraPosition1.zoom >= 13f) {
            gridSize = 50;

        } else if (cameraPosition1.zoom < 13f && cameraPosition1.zoom >= 8f) {
            gridSize = 80;

        } else {
            gridSize = 100;
        }

        if (mapInfoChangeListener != null) {

            mapInfoChangeListener.onMapInfoChange(2, args);
        }
    }

    /**
     * 点击marker时回调,返回false 地图自动切换到marker位置，
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Stored before decoding, so every tap updates it, even one that maps to no category.
        currentClickMarker = marker;
        int zIndex = (int) marker.getZIndex();
        // Integer division yields the category: 20007 / 10000 = 2, 30007 gives 3, 40012 gives 4;
        // any other result sends no callback.
        int clickIndex = zIndex / 10000;

        if (clickIndex == 2) {
            if (stationList != null && !stationList.isEmpty()) {
                if (mapClickListener != null) {
                    // 20007 % 20000 = 7, the station's position in stationList from the last
                    // addMarkers.
                    int index = zIndex % 20000;
                    RentStationInfo infos = stationList.get(index);

                    Bundle args = new Bundle();
                    // For outType 01/02 the station also becomes the stored car position and the
                    // selection that initMap and addMarkers read back, then code 2 is sent;
                    // outType 03 sends code 5 without touching those fields; other outTypes send
                    // nothing.
                    if (infos.getOutType().equals("01") || infos.getOutType().equals("02")) {
                        args.putSerializable("serializable", infos);
                        args.putInt("zindex", index);
                        LatLng latlng = new LatLng(infos.getLatitude(), infos.getLongitude());
                        GD_DictConstants.carlatitude = infos.getLatitude();
                        GD_DictConstants.carlongitude = infos.getLongitude();
                        GD_DictConstants.MARKER_ZINDEX_ID = infos.getOutletsId();

                        mapClickListener.onMapClick(latlng, 2, args, marker);
                    } else if (infos.getOutType().equals("03")) {

                        args.putSerializable("serializable", infos);
                        args.putInt("zindex", index);
                        LatLng latlng = new LatLng(infos.getLatitude(), infos.getLongitude());
                        mapClickListener.onMapClick(latlng, 5, args, marker);
                    }
                }
            }

        } else if (clickIndex == 3) {

            if (stationList != null && !stationList.isEmpty()) {
                if (mapClickListener != null) {

                    int index = zIndex % 30000;
                    RentStationInfo info = stationList.get(index);
                    Bundle args = new Bundle();
                    args.putSerializable("serializable", info);
                    args.putInt("zindex", index);
                    LatLng latlng = new LatLng(info.getLatitude(), info.getLongitude());
                    mapClickListener.onMapClick(latlng, 3, args, marker);

                }
            }
        } else if (clickIndex == 4) {
            if (returnCarInfos != null && !returnCarInfos.isEmpty()) {
                if (mapClickListener != null) {

                    // Return-car bundles carry no "zindex" key, unlike the station codes 2, 3 and
                    // 5.
                    int index = zIndex % 40000;
                    ReturnCarInfo carInfo = returnCarInfos.get(index);
                    Bundle args = new Bundle();
                    args.putSerializable("serializable", carInfo);
                    LatLng latlng = new LatLng(carInfo.getLatitude(), carInfo.getLongitude());
                    mapClickListener.onMapClick(latlng, 4, args, marker);
                }
            }
        }
        return false;
    }

    /**
     * 显示自定义信息窗口,现在停车费
     */
    @Override
    public View getInfoWindow(Marker marker) {

        // A new view is inflated each time a window is shown; setOnStillCarClickListener must have
        // been called first because clickListener fills the view.
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.infowind_show, null);
        clickListener.setStillCarTitle(inflate);
        return inflate;
    }

    /**
     * 自定义从布局
     */
    @Override
    public View getInfoContents(Marker marker) {
        // The map consults this only when getInfoWindow returns null, which the inflated view
        // never is.
        return null;
    }

    //地图加载完成后隐藏建筑物
    @Override
    public void onMapLoaded() {
        aMap.showBuildings(false);
    }

    public void setOnStillCarClickListener(OnStillCarClickListener listener) {
        clickListener = listener;
    }

    //还车信息title还车费用回调
    public interface OnStillCarClickListener {
        /**
         * Receives the freshly inflated info-window view to fill in, once per window shown.
         */
        void setStillCarTitle(View mView);
    }

}
