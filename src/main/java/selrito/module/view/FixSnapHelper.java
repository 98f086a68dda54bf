package selrito.module.view;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Snaps a horizontal list so that the item nearest the centre stops in the centre.
 */
public class FixSnapHelper extends LinearSnapHelper {
}
