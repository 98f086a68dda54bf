package dalsania.module.gcommon;

import android.os.Bundle;

/**
 * GD_MapBaseFg's camera moves (index 2: args centerlat/centerlon).
 */
public interface IMapInfoChangeListener {
    void onMapInfoChange(int index, Bundle args);
}
