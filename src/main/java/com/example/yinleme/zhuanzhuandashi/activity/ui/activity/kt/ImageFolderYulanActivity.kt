/*
 * Fills content_layout from the folder named by the "path" extra. Each entry, subfolders included,
 * becomes an ImageView loaded through ImageLoadUtils when its upper-cased type is in
 * FilesImageManager.image, or a TextView showing its name otherwise; the "title" extra sets the
 * heading.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import java.io.File

/** The files of a folder in name order, pictures shown as pictures. */
class ImageFolderYulanActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_folder_yulan)
        findViewById<TextView>(R.id.title_text).text = intent.getStringExtra("title")
        val content = findViewById<LinearLayout>(R.id.content_layout)
        // The extra must be present or !! throws. listFiles gives null for a missing folder or a
        // plain file, which leaves the screen empty. sorted compares full paths case-sensitively,
        // so B.jpg comes before a.jpg.
        File(intent.getStringExtra("path")!!).listFiles()?.sorted()?.forEach {
            if (FilesImageManager.image.contains(MyUtils.getFileType(it.name).uppercase())) {
                val imageView = ImageView(this)
                ImageLoadUtils.loadImage(it.path, imageView, R.drawable.jpg)
                content.addView(imageView)
            } else {
                val textView = TextView(this)
                textView.text = it.name
                content.addView(textView)
            }
        }
    }
}
