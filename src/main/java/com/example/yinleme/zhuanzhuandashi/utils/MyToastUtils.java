/*
 * Shows a short toast through App.app, so callers need no Context.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.widget.Toast;

import com.example.yinleme.zhuanzhuandashi.App;

public class MyToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(App.app, msg, Toast.LENGTH_SHORT).show();
    }
}
