/*
 * Sets an ImageView from a path and falls back to an error resource whenever no bitmap comes out.
 * A path starting with "http" is read on a new thread, and the result is posted back through a
 * main-looper Handler so the view is only touched on the UI thread. A local path is decoded at
 * once on the caller's thread.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadUtils {

    /** A local path is decoded at once; an http(s) URL is fetched off the main thread. */
    public static void loadImage(String path, ImageView view, int errorRes) {
        if (path != null && path.startsWith("http")) {
            new Thread(() -> {
                Bitmap bitmap = null;
                // Any failure, whether in the connection or in decoding, leaves bitmap null, and
                // show then sets errorRes.
                try (InputStream in = new URL(path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                // Copied into a local that is never reassigned, because the lambda cannot capture
                // bitmap, which is reassigned above.
                Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(() -> show(result, view, errorRes));
            }).start();
        } else {
            show(path == null ? null : BitmapFactory.decodeFile(path), view, errorRes);
        }
    }

    public static void loadImage(int resId, ImageView view, int errorRes) {
        view.setImageResource(resId);
    }

    private static void show(Bitmap bitmap, ImageView view, int errorRes) {
        if (bitmap == null) {
            view.setImageResource(errorRes);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
