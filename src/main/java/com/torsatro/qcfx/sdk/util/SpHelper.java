/*
 * Stores string key/value pairs in the private SharedPreferences file named QCFX. init() must run
 * first to open the file and create one shared Editor. get, put and remove then use those static
 * fields through the instance. put and remove write with commit(), which blocks until the write
 * finishes.
 */
package com.torsatro.qcfx.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    public static SpHelper instance;

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static void init(Context context){
        // Any init() call after the first does nothing, so the file and editor are created only
        // once.
        if (instance == null){
            synchronized (SpHelper.class){
                if (instance == null){
                    instance = new SpHelper();
                    prefs = context.getSharedPreferences("QCFX", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                }
            }
        }
    }

    /**
     * 获取保存的键值对
     * @param key 键
     * @return 值
     */
    public String get(String key){
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    /**
     * 保存
     * @param key 键
     * @param value 值
     */
    public void put(String key, String value){
        editor.putString(key, value).commit();
    }

    /**
     * 删除键值对
     * @param key 键
     */
    public void remove(String key){
        editor.remove(key).commit();
    }

}
