/*
 * Handles four file tasks: it writes and reads one Java-serialized object at a path, deletes a
 * single regular file, and returns a whole asset file as one string. Every failure is printed and
 * turned into false, null or an empty string rather than thrown, so callers only see the return
 * value.
 */
package dalsania.module.gutil;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {
    /**
     * 写入文件
     *
     * @param path     :文件路径
     * @param obj      :需写入的对象
     * @param isAppend :是否追加
     * @return true成功，false失败
     */
    public static boolean writeFileOOS(String path, Object obj, boolean isAppend) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                // A false result from createNewFile stops the write, but an IOException is only
                // printed and the method goes on to open the stream.
                if (!f.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This check runs after the file is created, so a null object leaves an empty new file
        // behind and returns false.
        if (obj == null) {
            return false;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // With isAppend true, a second ObjectOutputStream writes a new stream header after the
            // old data, and readFileOIS still returns only the first object in the file.
            fos = new FileOutputStream(f, isAppend);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);// 向文件中序列化对象
            oos.flush();// 刷新缓存区
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();// 关闭ObjectOutputStream，fos将会自动关闭
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean deleteFile(String pathStr) {
        boolean result = true;// 当文件不存在（为null]），也就意味着文件正常被删除了；
        if (!StringUtil.isEmpty(pathStr)) {
            File f = new File(pathStr);
            // A path that exists but is a directory returns false, because only regular files get
            // deleted. A null or blank path returns true.
            if (f.exists()) {
                result = false;
                if (f.isFile()) {
                    result = f.delete();
                }
            }
        }
        return result;
    }

    /**
     * 读取文件,获取对象
     *
     * @param path :文件路径
     * @return 对象
     */
    public static Object readFileOIS(String path) {
        File f = new File(path);
        // A missing file returns null, the same result as a read or class-lookup failure, so
        // callers cannot tell these cases apart.
        if (!f.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();// 从文件中反序列化对象
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
    /**
     * Reads an asset by its name relative to the assets folder. readLine strips line breaks and
     * nothing is put back, so "a\nb" becomes "ab". A missing asset is printed and yields an empty
     * string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }
}
