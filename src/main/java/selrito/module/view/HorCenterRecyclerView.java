package selrito.module.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal list of the home tabs' use types; a FixSnapHelper keeps the chosen item centred.
 */
public class HorCenterRecyclerView extends RecyclerView {

    public HorCenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
