package dalsania.module.gcommon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers that lie within gridSize pixels of the first one on screen, shown as one marker: the
 * first marker alone keeps its own options; several show their count on the first one's icon, at
 * the first one's place and z-index (so a tap still finds the first station).
 */
public class MarkerCluster {
    private final Activity activity;
    private final MarkerOptions options;
    private final LatLngBounds bounds;
    private final List<MarkerOptions> includeMarkers = new ArrayList<>();

    public MarkerCluster(Activity activity, MarkerOptions firstMarker, Projection projection, int gridSize) {
        this.activity = activity;
        this.options = firstMarker;
        Point point = projection.toScreenLocation(firstMarker.getPosition());
        LatLng southwest = projection.fromScreenLocation(new Point(point.x - gridSize, point.y + gridSize));
        LatLng northeast = projection.fromScreenLocation(new Point(point.x + gridSize, point.y - gridSize));
        bounds = new LatLngBounds(southwest, northeast);
        includeMarkers.add(firstMarker);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void addMarker(MarkerOptions markerOptions) {
        includeMarkers.add(markerOptions);
    }

    public void setpositionAndIcon() {
        if (includeMarkers.size() > 1) {
            TextView count = new TextView(activity);
            count.setText(String.valueOf(includeMarkers.size()));
            count.setTextColor(Color.WHITE);
            count.setGravity(Gravity.CENTER);
            BitmapDescriptor icon = options.getIcon();
            if (icon != null) {
                count.setBackground(new BitmapDrawable(activity.getResources(), icon.getBitmap()));
            }
            options.icon(BitmapDescriptorFactory.fromView(count));
        }
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
