package dalsania.module.gcommon;

import android.content.Intent;

/**
 * A page that GD_MainReceiver asks to reload.
 */
public interface IBasePage {
    void refresh(int refreshCode, Intent data);
}
