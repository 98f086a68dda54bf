/*
 * Turns the chosen map-app index into a navigation deep link, a selector index and the app
 * package. It writes them into Ref holders that the caller reads afterwards.
 */
package sylevex.dalsania.module.activity

import android.content.DialogInterface
import android.net.Uri

import sylevex.dalsania.module.utils.GPSUtil

import kotlin.jvm.internal.Ref

class MapDialogClickListener(private val lat: String?, private val lng: String?, private val uri: Ref.ObjectRef<String>, private val addrname: String?, private val mapselector: Ref.IntRef, private val packageName: Ref.ObjectRef<String>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == 0) {//百度地图
            // Baidu needs BD-09 coordinates, so the GCJ-02 input is converted first; lat and lng
            // must be non-null numeric strings here.
            val t = GPSUtil.gcj02_To_Bd09(lat!!.toDouble(), lng!!.toDouble())
            val bLat = t[0]
            val bLng = t[1]
            uri.element = "baidumap://map/direction?origin=\u6211\u7684\u4f4d\u7f6e&destination=name:" + Uri.encode(addrname) + "|latlng:" + bLat + "," + bLng + "&coord_type=bd09ll&mode=driving&src=com.galdatro.shandong"
            mapselector.element = 0
            packageName.element = "com.baidu.BaiduMap"
        } else if (which == 1) {//高德地图
            // Amap takes the raw lat and lng. Any which other than 0 or 1 leaves all three holders
            // unchanged.
            uri.element = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&sname=我的位置&dname=" + Uri.encode(addrname) + "&dev=1&t=0"
            mapselector.element = 1
            packageName.element = "com.autonavi.minimap"
        }
    }
}
