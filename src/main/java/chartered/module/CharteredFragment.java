package chartered.module;

import android.support.v4.app.Fragment;

/**
 * The chartered-car tab of the home screens. Its screens are not part of this app.
 */
public class CharteredFragment extends Fragment {
}
