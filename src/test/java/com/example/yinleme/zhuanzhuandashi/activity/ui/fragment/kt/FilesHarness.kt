package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.MainActivity
import filesserver.FilesServer
import java.io.File
import java.nio.file.Paths
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts the files server stand-in with stubs' sample records and the app against it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
abstract class FilesHarness {
    val server = FilesServer(Paths.get("stubs/server/files.json"))
    lateinit var activity: MainActivity

    @After
    fun stopServer() = server.stop()

    /** Launches MainActivity once the test has written its local files. */
    fun start() {
        App.BASE_URL = server.url()
        activity = Robolectric.setupActivity(MainActivity::class.java)
        waitFor { rows().isNotEmpty() }
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun rows(): List<View> {
        val list = activity.findViewById<ListView>(R.id.files_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.item_files_list1_name).text == name }

    fun local(name: String, text: String = "x") = File(App.APP_DOWN_PATH + name).apply { writeText(text) }
}
