package lease.module;

import android.support.v4.app.Fragment;

/**
 * The long-term lease tab of the home screens. Its screens are not part of this app.
 */
public class LeaseCarFragment extends Fragment {
}
