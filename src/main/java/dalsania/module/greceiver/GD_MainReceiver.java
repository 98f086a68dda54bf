/*
 * Passes each received broadcast to every registered page. onReceive reads an int refresh code
 * from the intent extras and hands it, with the intent, to refresh on each object in one static
 * list shared by all receiver instances; setEntity, removeEntity and clearEntity manage that list.
 */
package dalsania.module.greceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import dalsania.module.gcommon.IBasePage;

public class GD_MainReceiver extends BroadcastReceiver {
    /**
     * An object added twice is refreshed twice, and removeEntity drops only its first occurrence.
     */
    private static ArrayList<Object> mEntitys = new ArrayList<Object>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle args = intent.getExtras();
        if (args != null) {
            // Bundle.getInt yields 0 when the key is absent, so any broadcast carrying other
            // extras still refreshes every page, with code 0.
            int refreshCode = args
                    .getInt("receiver_key_refreshcode");
            GD_MainReceiver.refresh(refreshCode, intent);
        }
    }

    public static void setEntity(Object entity) {
        mEntitys.add(entity);
    }

    public static void removeEntity(Object entity) {
        mEntitys.remove(entity);
    }

    public static void clearEntity() {
        mEntitys.clear();
    }

    private static void refresh(int refreshCode, Intent data) {
        int len = mEntitys.size();
        for (int i = 0; i < len; i++) {
            // Every registered object must implement IBasePage; any other type makes this cast
            // throw.
            IBasePage iPage = (IBasePage) mEntitys.get(i);
            iPage.refresh(refreshCode, data);
        }
    }
}
