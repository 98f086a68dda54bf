/*
 * Keeps a process-wide settings SharedPreferences and reads or writes one serialized object file
 * under the app's files directory. The single instance is built lazily from the context supplied
 * by ContextManager, and the files path is captured only at that moment. Deletes and writes run as
 * background jobs through JobManager, while reads run on the caller's thread.
 */
package dalsania.module.gcustom;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

import dalsania.module.gutil.ContextManager;
import dalsania.module.gutil.FileUtils;
import dalsania.module.gutil.asyncjob.Job;
import dalsania.module.gutil.asyncjob.JobManager;

public class PreferenceController {

    /**
     * Empty until the first getPreferences call, and every file path built below depends on it
     * being set.
     */
    private static String mObjFilePath = "";
    private static PreferenceController instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * 租还车的设备信息文件名称
     */
    private final String mScreenRentName = "config_using_screenrent_info.ser";

    private PreferenceController(Context context) {
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Synchronized so two first calls can't each create an instance; later calls ignore their
     * context.
     */
    private synchronized static PreferenceController getPreferences(Context context) {
        if (instance == null) {
            instance = new PreferenceController(context.getApplicationContext());
            mObjFilePath = context.getFilesDir().getAbsolutePath();
        }
        return instance;
    }

    public static PreferenceController getInstance() {
        return getPreferences(ContextManager.getContext());
    }

    /**
     * 清空租借车辆记录
     */
    public void clearScreenRentInfo() {
        JobManager.submit(new Job() {
            @Override
            protected void run() {
                String pathName = mObjFilePath + File.separator + mScreenRentName;
                FileUtils.deleteFile(pathName);
            }
        });
    }

    /**
     * 同步读取，租借车辆信息
     */
    public <T> ArrayList<T> readScreenRentInfo() {
        String pathName = mObjFilePath + File.separator + mScreenRentName;
        Object obj = FileUtils.readFileOIS(pathName);
        // The cast is unchecked, so element types are not verified here and a mismatch surfaces
        // only when an element is used as T. Returns null when readFileOIS yields null.
        return obj==null?null:(ArrayList<T>) obj;
    }

    /**
     * 异步写入租借车辆信息
     */
    public void writeScreenRentInfo(final Object listChargeStakeInfos) {
        // A null argument submits no job.
        if (listChargeStakeInfos != null) {
            JobManager.submit(new Job() {
                @Override
                protected void run() {
                    String pathName = mObjFilePath + File.separator + mScreenRentName;
                    FileUtils.writeFileOOS(pathName, listChargeStakeInfos, false);
                }
            });
        }
    }


}
