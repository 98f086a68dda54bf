package dalsania.module.gcommon;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Taps on GD_MapBaseFg's map and markers; flag tells which (2, 3, 4 stations, 5 charging, 6 first
 * location, 12 the map).
 */
public interface IMapClick {
    void onMapClick(LatLng latLng, int flag, Bundle data, Marker marker);
}
