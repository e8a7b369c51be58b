/*
 * Maps file names and extensions to viewer choices, MIME types and list icons, all through one
 * shared instance. The type families are comma-joined upper-case strings or lists, tested after
 * upper-casing the input in the default locale. getType splits the extension off itself with
 * MyUtils.getFileType. isYulanType and getFileImage expect the bare extension already taken off.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;

import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The file type families and their icons. */
public class FilesImageManager {
    /**
     * Families are searched with String.contains, so any substring of these lists counts as a
     * match, including the empty string.
     */
    public static String image = "JPG,JPEG,PNG,GIF,BMP,WEBP";
    public static String video = "MP4,AVI,MOV,MKV,FLV,WMV,3GP";
    public static String yasuo = "ZIP,RAR,7Z";
    /** Records kept locally as a folder of images. */
    public static String folderImage = "FOLDER";
    /**
     * Entries must stay upper case, because isYulanType upper-cases its input first; "pdf", "Pdf"
     * and "PDF" all match.
     */
    private static final List<String> YULAN =
            Arrays.asList("PDF", "DOC", "DOCX", "XLS", "XLSX", "PPT", "PPTX", "TXT");
    private static final FilesImageManager INSTANCE = new FilesImageManager();

    public static FilesImageManager getInstance() {
        return INSTANCE;
    }

    /** Types the document reader shows. */
    public boolean isYulanType(String type) {
        // A null type throws NullPointerException here.
        return YULAN.contains(type.toUpperCase(Locale.getDefault()));
    }

    /** The CAD tools, whose archives are extracted and opened as a folder. */
    public boolean isNoYulan2(String handleType) {
        // Case-sensitive, so "CAD" does not match; null gives false rather than throwing.
        return handleType != null && handleType.contains("cad");
    }

    public String getType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MyUtils.getFileType(fileName).toLowerCase(Locale.getDefault()));
        return type == null ? "*/*" : type;
    }

    /** The type's icon; moshi 1 is the list style of item_files_list1, the only one. */
    public Drawable getFileImage(Context context, String type, int moshi) {
        // Checked in order: DOC, XLS and PPT are prefix tests, so DOCX, XLSX and PPTX share those
        // icons; anything that matches nothing keeps file_other.
        String t = type.toUpperCase(Locale.getDefault());
        int icon = R.drawable.file_other;
        if (t.equals("PDF")) {
            icon = R.drawable.file_pdf;
        } else if (t.startsWith("DOC")) {
            icon = R.drawable.file_word;
        } else if (t.startsWith("XLS")) {
            icon = R.drawable.file_excel;
        } else if (t.startsWith("PPT")) {
            icon = R.drawable.file_ppt;
        } else if (t.equals("TXT")) {
            icon = R.drawable.file_txt;
        } else if (!t.isEmpty() && video.contains(t)) {
            icon = R.drawable.file_video;
        } else if (!t.isEmpty() && yasuo.contains(t)) {
            icon = R.drawable.file_zip;
        }
        return context.getDrawable(icon);
    }
}
