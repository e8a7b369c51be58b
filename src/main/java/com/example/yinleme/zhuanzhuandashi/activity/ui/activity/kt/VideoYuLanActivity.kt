/*
 * Plays the file at the required "path" extra in video_view as soon as the screen is created,
 * titled with the file's last path segment. No error or completion listener is set, so playback
 * problems get VideoView's default handling.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import android.widget.VideoView
import com.example.yinleme.zhuanzhuandashi.R
import java.io.File

/** Plays a local video. */
class VideoYuLanActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_yulan)
        val path = intent.getStringExtra("path")!!
        findViewById<TextView>(R.id.title_text).text = File(path).name
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setVideoPath(path)
        videoView.start()
    }
}
