/*
 * When run, picks a fragment action from a string code: "1" calls gotoCad, and any other code
 * dismisses the dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import kotlin.jvm.internal.Ref

class FilesFragmentGetListRunnable2(
    private val value: String,
    private val fragment: FilesFragment,
    private val unZipPath: Ref.ObjectRef<String>,
    private val data: FilesListBean.Data.mData?
) : Runnable {

    override fun run() {
        // unZipPath.element is read only now, so it reflects the latest assignment; a null data
        // yields a null handle_type.
        when (value) {
            "1" -> fragment.gotoCad(unZipPath.element, data?.handle_type)
            "2" -> fragment.dismissDialog()
            else -> fragment.dismissDialog()
        }
    }
}
