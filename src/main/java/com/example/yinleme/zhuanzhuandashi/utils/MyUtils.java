/*
 * Static helpers for file extensions, size text, the image output folder and zip extraction with
 * zip4j.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import com.example.yinleme.zhuanzhuandashi.App;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.text.DecimalFormat;

public class MyUtils {

    /** The text after the last dot, "" without one. */
    public static String getFileType(String fileName) {
        // Uses the last dot, so "a.tar.gz" gives "gz"; "a." gives "", and a null name throws.
        int dot = fileName.lastIndexOf(".");
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String FormetFileSize(long size) {
        // Steps are powers of 1024: for example 204800 / 1024 = 200 gives "200.00KB" and 2048
        // gives "2.00KB"; the decimal sign follows the default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /** Where image tools keep their output; ends with a separator. */
    public static String getSaveImagePath() {
        File dir = new File(App.app.getExternalFilesDir(null), "image");
        // The result of mkdirs is ignored, so an existing folder is not treated as an error.
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    public static void unZipFiles(File zipFile, String path) throws Exception {
        new ZipFile(zipFile).extractAll(path);
    }
}
