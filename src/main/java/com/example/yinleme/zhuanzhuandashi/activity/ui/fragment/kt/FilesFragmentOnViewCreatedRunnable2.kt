/*
 * A Runnable that switches on a string code, calling gotoCad with the unzip path for "1" and
 * dismissDialog otherwise.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import kotlin.jvm.internal.Ref

class FilesFragmentOnViewCreatedRunnable2(
    private val value: String,
    private val fragment: FilesFragment,
    private val unZipPath: Ref.ObjectRef<String>,
    private val data: FilesListBean.Data.mData?
) : Runnable {
    /**
     * The path is read from the shared holder at run time rather than captured at construction.
     */
    override fun run() {
        when (value) {
            "1" -> fragment.gotoCad(unZipPath.element, data?.handle_type)
            "2" -> fragment.dismissDialog()
            else -> {
                // Every code other than "1", unexpected ones included, ends in dismissDialog.
                fragment.dismissDialog()
            }
        }
    }
}
