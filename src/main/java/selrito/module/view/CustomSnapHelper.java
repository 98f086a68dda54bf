package selrito.module.view;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Snaps the car-group menu so that the item nearest the centre stops in the centre.
 */
public class CustomSnapHelper extends LinearSnapHelper {
}
