/*
 * Base for the files-tab Robolectric tests. JUnit builds one instance per test, so each test gets
 * its own FilesServer loaded from the sample JSON. A test writes its local files first and then
 * calls start, which points App.BASE_URL at the server and launches MainActivity. The helpers find
 * rows by the name they show, click their buttons, answer the latest AlertDialog and poll the main
 * looper until background work shows up. stop shuts the server down and resets App.isVip, the
 * static flag that ShareTest sets.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.MainActivity
import filesserver.FilesServer
import java.io.File
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** Starts the files server stand-in with stubs' sample records and the app against it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
abstract class FilesHarness {
    /**
     * The path is relative to the working directory the tests run in.
     */
    val server = FilesServer(Paths.get("stubs/server/files.json"))
    lateinit var activity: MainActivity

    @After
    fun stop() {
        server.stop()
        // isVip is static and outlives the test, so it goes back to "0" for the next one.
        App.isVip = "0"
    }

    /** Launches MainActivity once the test has written its local files. */
    fun start() {
        // Set before the activity is created, so that its first list request reaches this server.
        App.BASE_URL = server.url()
        activity = Robolectric.setupActivity(MainActivity::class.java)
        waitFor { rows().isNotEmpty() }
    }

    fun waitFor(condition: () -> Boolean) {
        // Waits up to 10 s: each pass runs the queued main-looper tasks, then sleeps 10 ms so
        // other threads can post; a timeout throws IllegalStateException "timed out".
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
        // Only the ListView's current children, that is rows laid out on screen; the h1000dp
        // height is what lets every sample row be one.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Throws NoSuchElementException, failing the test, when no row shows that exact name.
     */
    fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.item_files_list1_name).text == name }

    fun click(name: String, id: Int) = row(name).findViewById<View>(id).performClick()

    /** Types text into the latest dialog's field, when given, and presses OK. */
    fun confirm(text: String? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's custom view must be the EditText itself.
        if (text != null) (shadowOf(dialog).view as EditText).setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs whatever the button posted, so a validation toast can be checked straight away.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screen the app started, which must be of type cls, created from its intent. */
    fun <T : Activity> opened(cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each started screen can be taken
        // once; peekNextStartedActivity leaves it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Built from the same intent, so tests can read the extras it received and the views it
        // shows.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Written under App.APP_DOWN_PATH with the name the list will show; the default content is one
     * byte, "x".
     */
    fun local(name: String, text: String = "x") = File(App.APP_DOWN_PATH + name).apply { writeText(text) }
}
