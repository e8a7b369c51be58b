/*
 * Keeps the running Application in app and, at process start, fills static settings other screens
 * read: the server URL from resources and three working folders under the external files folder,
 * which are created up front.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Application;

import java.io.File;

public class App extends Application {
    public static App app;
    /** Local folders under the app's external files folder; each ends with a separator. */
    public static String APP_DOWN_PATH;
    public static String APP_UNZIP_PATH;
    public static String APP_ZIP_PATH;
    /**
     * The list adapter treats only "1" as VIP.
     */
    public static String isVip = "0";
    /** The files server. */
    public static String BASE_URL;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        BASE_URL = getString(R.string.base_url);
        String root = getExternalFilesDir(null) + "/";
        APP_DOWN_PATH = root + "down/";
        APP_UNZIP_PATH = root + "unzip/";
        APP_ZIP_PATH = root + "zip/";
        for (String path : new String[]{APP_DOWN_PATH, APP_UNZIP_PATH, APP_ZIP_PATH}) {
            new File(path).mkdirs();
        }
    }
}
