/*
 * Opens the archive at the "path" extra with java.util.zip and appends one ImageView per
 * non-directory entry whose upper-cased type is in FilesImageManager.image, in the archive's entry
 * order; nothing is extracted to disk.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import java.util.zip.ZipFile

/** The pictures inside a zip. */
class ImageYuLanActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_yulan)
        findViewById<TextView>(R.id.title_text).text = intent.getStringExtra("title")
        val content = findViewById<LinearLayout>(R.id.content_layout)
        // use closes the archive once every entry has been read; a missing or non-zip file throws
        // here, inside onCreate.
        ZipFile(intent.getStringExtra("path")).use { zip ->
            for (entry in zip.entries()) {
                if (!entry.isDirectory && FilesImageManager.image.contains(MyUtils.getFileType(entry.name).uppercase())) {
                    val imageView = ImageView(this)
                    // Each bitmap is fully decoded on the main thread before the archive closes,
                    // and data that cannot be decoded gives null and an empty view.
                    imageView.setImageBitmap(zip.getInputStream(entry).use { BitmapFactory.decodeStream(it) })
                    content.addView(imageView)
                }
            }
        }
    }
}
