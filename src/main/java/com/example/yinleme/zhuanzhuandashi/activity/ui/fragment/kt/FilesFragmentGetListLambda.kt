/*
 * Forwards a list-item click to handleListItemClick, passing the fragment, item data, view holder,
 * both path holders and the clicked view.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import kotlin.jvm.internal.Ref

/**
 * Both path holders are shared mutable boxes, so a value set in their element after construction
 * is seen at click time.
 */
class FilesFragmentGetListLambda(
    private val unZipPath: Ref.ObjectRef<*>,
    private val fragment: FilesFragment,
    private val data: FilesListBean.Data.mData,
    private val holder: BaseViewHolder,
    private val extractPath: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(view: View) {
        handleListItemClick(
            unZipPath,
            fragment,
            data,
            holder,
            extractPath,
            view
        )
    }
}
