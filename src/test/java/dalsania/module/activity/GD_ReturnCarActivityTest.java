/*
 * Checks the return-station screen. It opens on a station passed as a serializable extra and lists
 * stations on its map fragment. A tapped marker puts that station's name into the rent field, and
 * confirming returns the station's id under "return_car_id" with RESULT_OK.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import dalsania.module.GdTestSupport;
import dalsania.module.map.GD_MapBaseFg;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_ReturnCarActivityTest {

    @Test
    public void tappingAReturnStationHandsItBack() {
        GdTestSupport.signIn("rc1");
        // The starting station, with its organisation and coordinates, is built by the shared
        // helper in CarreservationActivityTest.
        Intent intent = new Intent().putExtra("serializable",
                CarreservationActivityTest.station("{outletsId:'4',outType:'01',prOrgNo:'1010',latitude:39.913,longitude:116.374}"));
        GD_ReturnCarActivity activity = Robolectric.buildActivity(GD_ReturnCarActivity.class, intent).setup().get();
        GD_MapBaseFg map = (GD_MapBaseFg) activity.getSupportFragmentManager().findFragmentById(R.id.return_car_map);
        TextureMapView mapView = activity.findViewById(R.id.map_view);
        // the stations nearest first: 西单办公区 (zIndex 40000), 国贸网点 (40001); AMap hands the tapped marker on
        Marker tapped = mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(39.909, 116.459)).zIndex(40001));
        // The tap is repeated inside the poll because the station list may not have loaded yet.
        // Once it has, the name appears in tv_car_rent.
        await(() -> {
            map.onMarkerClick(tapped);
            return ((TextView) activity.findViewById(R.id.tv_car_rent)).getText().length() > 0;
        });
        assertEquals("国贸网点", ((TextView) activity.findViewById(R.id.tv_car_rent)).getText().toString());
        activity.findViewById(R.id.bt_return_car).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The id handed back is 5, the tapped station's, not 4, the starting station's.
        assertEquals("5", shadowOf(activity).getResultIntent().getStringExtra("return_car_id"));
    }
}
