/*
 * Reads and writes one private SharedPreferences file through static helpers. Everything except
 * clear reaches the file through the context stored by init, so init must run first or sp() fails
 * on a null context. Serializable objects are stored under a string key as Base64 text of their
 * Java serialized form. clear wipes the file while carrying over the isFirstInstall flag.
 */
package com.vallaro.qymeeting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 存取；应用启动时由 MeetingApplication 调用 init
 */
public class SPUtils {
    private static final String FILE_NAME = "qymeeting";
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so this static field holds no
        // Activity.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences sp() {
        return appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValue(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static String getValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putValue(String key, boolean value) {
        // apply writes to disk in the background; later reads see the new value at once.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void putValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * 对象序列化后以 Base64 文本保存
     */
    public static void saveObject(String key, Serializable object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // The serialized bytes go in as Base64 because the file holds strings; any failure is
            // printed and nothing is saved.
            putValue(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取保存的对象，没有时返回 null
     */
    public static <T> T readObject(String key, Class<T> cls) {
        String value = getValue(key, "");
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            // An object of another type gives null instead of a ClassCastException, as does
            // missing, corrupt or undecodable data.
            return cls.isInstance(object) ? cls.cast(object) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除登录数据；是否已看过引导页保留，之后的启动不再进入引导页
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // If the flag was never written, it is written back as true.
        boolean firstInstall = sp.getBoolean("isFirstInstall", true);
        // clear and the put share one editor, so after apply the file holds only isFirstInstall.
        sp.edit().clear().putBoolean("isFirstInstall", firstInstall).apply();
    }
}
