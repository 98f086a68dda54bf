/*
 * Static helpers for an AMap map view: a bounce animation for a marker, plus filled circle and
 * polygon overlays. jumpPoint converts the marker's position to screen pixels, lifts it 80 pixels,
 * and converts it back to a start coordinate. It then repositions the marker about every 16 ms on
 * a Handler, moving it from that raised point back to its real spot along a bounce curve over 500
 * ms. The drawing helpers use one color for both fill and stroke, with stroke width 3.
 */
package sylevex.dalsania.module.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;

public class MapUtils {
    public  static void jumpPoint(final Marker marker, AMap aMap) {
        // new Handler() binds to the calling thread's Looper, so jumpPoint must run on a thread
        // that has one, normally the main thread, and each frame runs there too.
        final Handler handle = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // Screen y grows downward, so -80 moves the point 80 pixels up from the marker.
        markerPoint.offset(0, -80);
        // The raised point is converted once with the current projection, so a later zoom or pan
        // does not change where the bounce starts.
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration=500;
        final Interpolator interpolator=new BounceInterpolator();
        handle.post(new Runnable() {

            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is clamped to exactly 1 once 500 ms have passed. At 250 ms the interpolator
                // receives 0.5 and returns its bounce value for that point.
                float t = elapsed >= duration ? 1f : interpolator.getInterpolation( (float)elapsed/(float)duration );
                // Linear blend: t=0 places the marker at the raised start and t=1 at its original
                // position; bounce values between them move it down and partway back up.
                double lang = t* markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lati = t * markerLatlng.latitude + (1 - t)*startLatLng.latitude;
                marker.setPosition(new LatLng(lati, lang));
                // Reposting stops only after a frame with t=1, and that frame has already set the
                // marker back to its exact original coordinates.
                if(t<1.0){
                    handle.postDelayed(this, 16);
                }
            }
        });

    }
    public static void drawCircle(AMap aMap,LatLng centerpoint,double rondus , int color){
        // The radius is passed through unchanged. Fill and stroke share one color, so a
        // translucent ARGB value is needed to see the map under the circle.
        aMap.addCircle(new CircleOptions().center(centerpoint).radius(rondus).fillColor(color)
                .strokeColor(color).strokeWidth(3));
    }

    /**
     * Points are added in argument order, and that order defines the polygon's outline; calling
     * with no points adds a polygon with no vertices.
     */
    public static void drawPolygon(AMap aMap,int color,LatLng... point){
        PolygonOptions args=new PolygonOptions();
        for(int i=0;i<point.length;i++){
            args.add(point[i]);
        }
        args.strokeWidth(3)
                .strokeColor(color)
                .fillColor(color);
        aMap.addPolygon(args);
    }

    /**
     * Same as the varargs version but reads the points from a list in index order.
     */
    public static void drawPolygon(AMap aMap,int color,ArrayList<LatLng> point){
        PolygonOptions args=new PolygonOptions();
        for(int i=0;i<point.size();i++){
            args.add(point.get(i));
        }
        args.strokeWidth(3)
            .strokeColor(color)
            .fillColor(color);
        aMap.addPolygon(args);
    }


}
