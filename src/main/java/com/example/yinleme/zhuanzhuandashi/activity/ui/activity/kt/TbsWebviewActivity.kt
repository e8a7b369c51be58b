/*
 * Stand-in for the Tencent document reader (a renderer, not rebuilt): the platform WebView loads
 * the file.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R

/**
 * Opens the file at the "path" extra in web_view, with the "title" extra as heading.
 */
class TbsWebviewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tbs_webview)
        findViewById<TextView>(R.id.title_text).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.allowFileAccess = true
        webView.loadUrl("file://" + intent.getStringExtra("path"))
    }
}
