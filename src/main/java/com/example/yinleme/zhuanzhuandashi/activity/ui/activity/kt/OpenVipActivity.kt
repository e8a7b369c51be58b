/*
 * Shows a fixed title and a message with the "handleType" extra spliced in; a missing extra prints
 * as null, because Kotlin string concatenation renders null that way.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R

/** Tells that sharing needs VIP; there is no purchase here. */
class OpenVipActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        findViewById<TextView>(R.id.title_text).text = "开通VIP"
        findViewById<TextView>(R.id.vip_text).text = "分享文件需要开通VIP（" + intent.getStringExtra("handleType") + "）"
    }
}
