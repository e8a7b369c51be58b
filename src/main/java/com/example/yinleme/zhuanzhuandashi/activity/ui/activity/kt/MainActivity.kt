/*
 * Hosts FilesFragment in main_container and supplies the password prompt that FilesListAdapter2
 * calls for encrypted archives. The prompt reads a password in a dialog built on the activity
 * argument and reports "3" synchronously from the button tap. It then extracts with zip4j on a new
 * thread and posts the result through a main-looper Handler, so every callback runs on the main
 * thread.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import java.io.File
import net.lingala.zip4j.ZipFile

/** The launcher: holds the Files tab. */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After recreation the fragment manager restores the fragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.main_container, FilesFragment()).commit()
        }
    }

    /**
     * Asks for the password of an encrypted archive and extracts it into path. callback gets, on
     * the main thread, "3" as extraction starts, then "1" on success or "2" on failure.
     */
    fun showPasswordDialog(activity: Activity, zipFile: File, path: String, callback: (String) -> Unit) {
        val editText = EditText(activity)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        AlertDialog.Builder(activity).setTitle("请输入解压密码").setView(editText)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val password = editText.text.toString()
                // The dialog closes anyway, so an empty password ends the flow without any
                // callback.
                if (password.isEmpty()) {
                    MyToastUtils.showToast("请输入密码!")
                    return@setPositiveButton
                }
                callback("3")
                val handler = Handler(Looper.getMainLooper())
                Thread {
                    try {
                        ZipFile(zipFile, password.toCharArray()).extractAll(path)
                        handler.post { callback("1") }
                    } catch (e: Exception) {
                        // The destination is removed on failure because the list treats an
                        // existing folder as a finished extraction and would otherwise open a
                        // partial one.
                        FileUtils.delete(path)
                        handler.post {
                            MyToastUtils.showToast("解压失败!")
                            callback("2")
                        }
                    }
                }.start()
            }.show()
    }
}
