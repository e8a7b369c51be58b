/*
 * Runs the app against FilesServer and prints one line per row on screen: the name, time and size,
 * an unread flag, and whether sharing is offered and whether it needs VIP. Views that are not
 * visible print as empty, so each line holds only what the row shows.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R
import org.junit.Test

/** The start (`mvn test -Dtest=Start`): the app against the files server stand-in, its rows printed. */
class Start : FilesHarness() {

    @Test
    fun start_app() {
        start()
        println("Files tab, server " + server.url())
        for (row in rows()) {
            // Local helpers read one view of the current row; text gives "" whenever that view is
            // not VISIBLE.
            fun text(id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text else "" }
            fun shown(id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE
            println(
                String.format(
                    "%-28s %s %10s %-7s %s",
                    text(R.id.item_files_list1_name), text(R.id.item_files_list1_time), text(R.id.item_files_list1_size),
                    if (shown(R.id.item_files_list1_read_view)) "unread" else "",
                    if (shown(R.id.item_files_list1_fenxiang)) "[share" + (if (shown(R.id.item_files_list1_fenxiang_vip)) " VIP]" else "]") else ""
                )
            )
        }
    }
}
