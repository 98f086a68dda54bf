/*
 * Thin entry point that saves or loads the rented-station list through PreferenceController's
 * serialized file.
 */
package dalsania.module.gcustom;

import java.util.ArrayList;

public class StakeInfoManager {

    private static StakeInfoManager mInstance;

    public static StakeInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (StakeInfoManager.class) {
                mInstance = new StakeInfoManager();
            }
        }
        return mInstance;
    }

    private StakeInfoManager() {

    }

    /**
     * 把租借的站点信息添加到本地文件中进行保存
     */
    public <T> void addRentScreenInfoAtLocalFile(final Object obj) {
        // Null input is skipped, so the stored file is kept. Otherwise a delete job and then a
        // write job are submitted to JobManager.
        if (obj != null) {
            PreferenceController.getInstance().clearScreenRentInfo();
            PreferenceController.getInstance().writeScreenRentInfo(obj);
        }
    }

    /**
     * 从本地文件中读出租借的站点信息
     */
    public <T> ArrayList<T> readRentScreenInfoAtLocalFile() {
        return PreferenceController.getInstance().readScreenRentInfo();
    }
}
