/*
 * Covers the share button. For a VIP user, a single local file goes out as a content URI from the
 * app's FileProvider, a folder goes out as ACTION_SEND_MULTIPLE with one stream per file, and a
 * record without a local copy goes out as its download link text. Each share raises that record's
 * shares count on the server. A user without VIP gets OpenVipActivity instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ShareTest : FilesHarness() {

    /**
     * The app starts a chooser, and the share intent itself is the one wrapped under EXTRA_INTENT.
     */
    private fun shared(): Intent = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    /**
     * Null while the server record has no shares value.
     */
    private fun shares(key: String) = server.find("file_key", key)["shares"]?.asInt

    @Test
    fun vipSharesFilesFoldersAndLinks() {
        // Must be set before start; FilesHarness.stop resets it after the test.
        App.isVip = "1"
        local("notes.xyz")
        File(App.APP_DOWN_PATH + "photos").mkdirs()
        local("photos/a.png")
        local("photos/b.png")
        start()
        click("notes.xyz", R.id.item_files_list1_fenxiang)
        val stream = shared().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals("com.example.yinleme.zhuanzhuandashi.fileprovider", stream.authority)

        click("photos", R.id.item_files_list1_fenxiang)
        val folder = shared()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, folder.action)
        assertEquals(2, folder.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        click("report.pdf", R.id.item_files_list1_fenxiang)
        assertEquals("https://files.example.com/d/report.pdf", shared().getStringExtra(Intent.EXTRA_TEXT))
        // Polled, as the counts reach the server after the share intents have started.
        waitFor { shares("k8") == 1 && shares("k2") == 1 && shares("k1") == 1 }
    }

    @Test
    fun nonVipOpensTheVipScreen() {
        start()
        click("notes.xyz", R.id.item_files_list1_fenxiang)
        val vip = opened(OpenVipActivity::class.java)
        // For the .xyz row the VIP screen's text must mention "other".
        assertTrue(vip.findViewById<TextView>(R.id.vip_text).text.contains("other"))
    }
}
