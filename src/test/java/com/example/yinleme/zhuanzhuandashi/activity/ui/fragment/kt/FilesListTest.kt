/*
 * Checks what the files list rows show after launch against FilesServer's sample records: the name
 * taken from a matching local file, time, size, unread mark, the share button and its VIP badge,
 * and the type icon.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FilesListTest : FilesHarness() {

    @Test
    fun rowsShowTheRecords() {
        // UTC as the default, so the formatted creation time does not depend on the machine's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        local("report_1_1767225600.pdf")
        // 2048 one-byte characters, so the row must show 2048 / 1024 = "2.00KB".
        local("photo_9_1767916800.png", "x".repeat(2048))
        start()
        val report = row("report_1_1767225600.pdf")
        assertEquals("2026-01-01 00:00", report.findViewById<TextView>(R.id.item_files_list1_time).text)
        assertEquals("200.00KB", report.findViewById<TextView>(R.id.item_files_list1_size).text)
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.item_files_list1_read_view).visibility)
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.item_files_list1_fenxiang_vip).visibility)
        val icon = report.findViewById<ImageView>(R.id.item_files_list1_image).drawable
        // createdFromResId tells which drawable getFileImage chose: the PDF icon for the .pdf
        // extension.
        assertEquals(R.drawable.file_pdf, shadowOf(icon).createdFromResId)
        // Folder, extracted-archive and docx rows hide the mark or button, while notes.xyz still
        // offers sharing.
        assertEquals(View.GONE, row("photos").findViewById<View>(R.id.item_files_list1_read_view).visibility)
        assertEquals(View.GONE, row("backup").findViewById<View>(R.id.item_files_list1_fenxiang).visibility)
        assertEquals(View.GONE, row("old.docx").findViewById<View>(R.id.item_files_list1_fenxiang).visibility)
        assertEquals(View.VISIBLE, row("notes.xyz").findViewById<View>(R.id.item_files_list1_fenxiang).visibility)
        assertEquals("2.00KB", row("photo_9_1767916800.png").findViewById<TextView>(R.id.item_files_list1_size).text)
    }
}
