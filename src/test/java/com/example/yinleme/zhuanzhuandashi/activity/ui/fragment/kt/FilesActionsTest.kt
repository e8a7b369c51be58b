/*
 * Drives the row buttons of the files list against FilesServer: delete, rename and opening an
 * unread row. Each test checks both the rows on screen and the record the server keeps. A
 * successful delete is awaited as the row count dropping to eight.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class FilesActionsTest : FilesHarness() {

    @Test
    fun deleteRemovesRowAndLocalFile() {
        val file = local("notes.xyz")
        start()
        click("notes.xyz", R.id.item_files_list1_delete)
        confirm()
        // Polled because the row goes only once the delete has completed.
        waitFor { rows().size == 8 }
        assertFalse(file.exists())
        // k8 is the record shown as notes.xyz, the same key ShareTest counts for that row.
        assertNull(server.find("file_key", "k8"))
    }

    @Test
    fun deletingAnUnzipRowLeavesTheNextRowItsSize() {
        start()
        click("backup", R.id.item_files_list1_delete)
        confirm()
        waitFor { rows().size == 8 }
        assertEquals(View.VISIBLE, row("old.docx").findViewById<View>(R.id.item_files_list1_size).visibility)
    }

    @Test
    fun renameFollowsTheNewNameAndRefusesAnEmptyOne() {
        local("report_1_1767225600.pdf")
        start()
        click("report_1_1767225600.pdf", R.id.item_files_list1_gaiming)
        confirm("")
        assertEquals("文件名不能为空!", ShadowToast.getTextOfLatestToast())
        assertEquals("report.pdf", server.find("file_key", "k1")["new_file_name"].asString)

        click("report_1_1767225600.pdf", R.id.item_files_list1_gaiming)
        // Only the base name is typed: the local file keeps its _1_1767225600.pdf suffix, and the
        // server gets summary.pdf.
        confirm("summary")
        waitFor { rows().any { it.findViewById<TextView>(R.id.item_files_list1_name).text == "summary_1_1767225600.pdf" } }
        assertEquals("summary.pdf", server.find("file_key", "k1")["new_file_name"].asString)
        assertTrue(File(App.APP_DOWN_PATH + "summary_1_1767225600.pdf").exists())
    }

    @Test
    fun openingAnUnreadRowMarksItRead() {
        start()
        // The layout tap opens the file; item_files_list1_read_view is the unread mark, polled
        // until it hides.
        click("report.pdf", R.id.item_files_list1_layout)
        waitFor { row("report.pdf").findViewById<View>(R.id.item_files_list1_read_view).visibility == View.GONE }
        assertEquals(1, server.find("file_key", "k1")["isread"].asInt)
    }
}
