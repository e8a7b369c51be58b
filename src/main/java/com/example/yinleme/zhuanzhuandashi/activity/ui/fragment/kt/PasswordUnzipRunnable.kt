/*
 * Only posts work and touches nothing itself: run can be called from any thread, and a Handler on
 * the main looper queues FilesFragmentGetListRunnable2, so the fragment is used on the UI thread.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.os.Handler
import android.os.Looper
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import kotlin.jvm.internal.Ref

/** Hands the password dialog's result to FilesFragmentGetListRunnable2 on the main thread. */
class PasswordUnzipRunnable(
    private val value: String,
    private val fragment: FilesFragment,
    private val path: String,
    private val data: FilesListBean.Data.mData?
) : Runnable {

    override fun run() {
        // A new holder on each run; the receiving runnable may read or reassign element without
        // changing this object's path.
        val unZipPath = Ref.ObjectRef<String>()
        unZipPath.element = path
        Handler(Looper.getMainLooper()).post(FilesFragmentGetListRunnable2(value, fragment, unZipPath, data))
    }
}
