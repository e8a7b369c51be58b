/*
 * Fetches the user's file records from App.BASE_URL, shows them through a list adapter, then
 * carries out that adapter's row actions. Delete, rename, mark-read and share reports each go
 * through request, and local files change only after the server answers with code 1. Local copies
 * sit in the download and saved image folders and extracted archives in the unzip and zip folders,
 * all addressed by appending names to those folder strings. Worker threads hand their results back
 * through handler.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.app.AlertDialog
import android.app.Dialog
import android.app.Fragment
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.MainActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.google.gson.Gson
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.jvm.internal.Ref

/** The Files tab: the user's converted files, kept on the files server. */
class FilesFragment : Fragment() {
    /**
     * Set in onCreateView by casting the host, and the cast throws in any host other than
     * MainActivity; the adapter uses it for the password prompt and for the VIP screen.
     */
    var mainActivity: MainActivity? = null
    /** The list style: 1, the style of item_files_list1. */
    var moshi = 1
    private var adapter: FilesListAdapter? = null
    private var listView: ListView? = null
    private var loadingDialog: ProgressDialog? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mainActivity = activity as MainActivity
        return inflater.inflate(R.layout.fragment_files, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listView = view.findViewById(R.id.files_list)
        // Runs for every new view, so a recreated view refetches the list and gets a new adapter.
        getList()
    }

    fun getList() {
        request("files", null) {
            adapter = FilesListAdapter(this, it.data.data)
            listView?.adapter = adapter
        }
    }

    /** Calls the files server off the main thread; back on it, a refusal or failure shows its message. */
    private fun request(path: String, form: Map<String, String>?, onSuccess: (FilesListBean) -> Unit) {
        Thread {
            var bean: FilesListBean? = null
            var error: String? = null
            try {
                val connection = URL(App.BASE_URL + path).openConnection() as HttpURLConnection
                // Without a form this is a plain GET. Setting doOutput makes HttpURLConnection
                // send a POST whose body is key=value pairs joined by &, with values URL-encoded
                // and keys left as given, so mapOf("file_key" to "a b") sends file_key=a+b.
                if (form != null) {
                    connection.doOutput = true
                    connection.outputStream.use { out ->
                        out.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
                    }
                }
                // The whole body is parsed as FilesListBean; an HTTP status of 400 or more makes
                // inputStream throw, which lands in the catch.
                bean = connection.inputStream.reader().use { Gson().fromJson(it, FilesListBean::class.java) }
            } catch (e: Exception) {
                error = e.toString()
            }
            handler.post {
                // onSuccess runs only for code 1. Otherwise the parsed msg is shown, or the
                // exception text when nothing was parsed.
                if (bean?.code == 1) onSuccess(bean!!) else MyToastUtils.showToast(bean?.msg ?: error)
            }
        }.start()
    }

    /**
     * Folders that may hold a local copy. Names are appended directly, so each folder string must
     * end with a separator, as App's do.
     */
    private fun localDirs() = listOf(App.APP_DOWN_PATH, MyUtils.getSaveImagePath())

    /** Where an unzip record's extracted folder may be. */
    private fun unzipDirs() = listOf(App.APP_UNZIP_PATH, App.APP_ZIP_PATH)

    fun checkFileExists(fileName: String): Boolean = localDirs().any { File(it + fileName).exists() }

    /**
     * Local deletion and row removal wait for the server. fileName is the adapter's resolved name,
     * while the extracted folder comes from new_file_name without its last extension, so for an
     * unzip record pics.zip clears pics in both extraction folders. position is the row index read
     * when the delete button was tapped.
     */
    fun showDelDialog(id: Int, position: Int, fileName: String, isUnzip: Boolean) {
        AlertDialog.Builder(activity).setMessage("确定删除该文件吗?")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                request("files/delete", mapOf("id" to id.toString())) {
                    val data = adapter!!.data
                    val folder = data[position].new_file_name.substringBeforeLast(".")
                    localDirs().forEach { FileUtils.delete(it + fileName) }
                    if (isUnzip) unzipDirs().forEach { FileUtils.delete(it + folder) }
                    data.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
            }.show()
    }

    /**
     * Only the new name goes to the server. On success the local copies follow it, and for unzip
     * records the extracted folders do too; new_file_name is then updated in place so the next
     * bind resolves the new name.
     */
    fun showReNameDialog(fileKey: String, position: Int, isUnzip: Boolean, isFolder: Boolean) {
        val item = adapter!!.data[position]
        val oldName = item.new_file_name
        val oldBase = oldName.substringBeforeLast(".")
        val type = MyUtils.getFileType(oldName)
        val editText = EditText(activity)
        editText.setText(oldBase)
        AlertDialog.Builder(activity).setTitle("重命名").setView(editText)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val newBase = editText.text.toString().trim()
                if (newBase.isEmpty()) {
                    MyToastUtils.showToast("文件名不能为空!")
                    return@setPositiveButton
                }
                // The old extension is kept. If getFileType gives pdf for report.pdf, entering
                // summary sends summary.pdf, while an old name without a dot stays without one.
                val newName = if (oldName.contains(".")) "$newBase.$type" else newBase
                request("files/rename", mapOf("file_key" to fileKey, "new_file_name" to newName)) {
                    // The local copy is named the way FilesListAdapter resolves it.
                    fun cached(base: String) = "%s_%s_%s.%s".format(base, item.id, item.createtime, type)
                    // Folders rename by base name. A cached copy in APP_DOWN_PATH renames by its
                    // full cached form: id 12 and createtime 345 turn report_12_345.pdf into
                    // summary_12_345.pdf. Otherwise the plain names are used.
                    val (from, to) = when {
                        isFolder -> oldBase to newBase
                        File(App.APP_DOWN_PATH + cached(oldBase)).exists() -> cached(oldBase) to cached(newBase)
                        else -> oldName to newName
                    }
                    // renameTo only returns false in a folder that lacks the source, so every
                    // folder can be tried.
                    localDirs().forEach { File(it + from).renameTo(File(it + to)) }
                    if (isUnzip) unzipDirs().forEach { File(it + oldBase).renameTo(File(it + newBase)) }
                    item.new_file_name = newName
                    adapter!!.notifyDataSetChanged()
                }
            }.show()
    }

    /**
     * position is fixed before the call; success sets isread to 1 so the rebind hides the unread
     * marker.
     */
    fun readFile(fileKey: String, position: Int) {
        request("files/read", mapOf("file_key" to fileKey)) {
            adapter!!.data[position].isread = 1
            adapter!!.notifyDataSetChanged()
        }
    }

    /** Reports a share to the server. */
    fun upTackPart(newFileName: String) {
        request("files/share", mapOf("new_file_name" to newFileName)) {}
    }

    /** Shares every file of a local image folder. */
    fun fileShare(folder: String) {
        val uris = ArrayList<Uri>()
        // listFiles is null for a missing path or a plain file, and then an empty list is shared;
        // otherwise files go in path order. Each file must lie under the paths configured for the
        // package's .fileprovider authority, or getUriForFile throws.
        File(folder).listFiles()?.sorted()?.forEach {
            uris.add(FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", it))
        }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        startActivity(Intent.createChooser(intent, "分享到"))
    }

    fun gotoUnZip(path: String, handleType: String?) {
        val intent = Intent(activity, ImageFolderYulanActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("title", File(path).name)
        intent.putExtra("handleType", handleType)
        startActivity(intent)
    }

    /**
     * Extracted archive folders open through the same folder screen as unzip records.
     */
    fun gotoCad(path: String, handleType: String?) = gotoUnZip(path, handleType)

    fun showDialog() {
        // Only the newest dialog is kept. dismissDialog closes that one, or does nothing if none
        // was shown.
        loadingDialog = ProgressDialog.show(activity, null, "加载中...")
    }

    fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    fun showImageDialog(pathOrUrl: String?, handleType: String?) {
        val imageView = ImageView(activity)
        ImageLoadUtils.loadImage(pathOrUrl, imageView, R.drawable.jpg)
        val dialog = Dialog(activity)
        dialog.setContentView(imageView)
        dialog.show()
    }
}

/** Runs the row's own click, so the open logic stays in FilesListAdapter. */
fun handleListItemClick(
    unZipPath: Ref.ObjectRef<*>,
    fragment: FilesFragment,
    data: FilesListBean.Data.mData,
    holder: BaseViewHolder,
    extractPath: Ref.ObjectRef<*>,
    view: View
) {
    // holder must already be bound by convert, which attaches the open logic to this layout;
    // without a listener performClick just returns false.
    holder.getView<View>(R.id.item_files_list1_layout).performClick()
}
