/*
 * Binds each FilesListBean record to an item_files_list1 row and wires its swipe buttons, share
 * area and row click to FilesFragment. Every bind first resolves fileName, the name a local copy
 * is expected under: folder records use the base name, and other records use the cached form
 * base_id_createtime.type if it exists in the download folder, else new_file_name. That resolved
 * name drives size, share visibility, deletion, sharing and preview paths, while new_file_name
 * drives the type tests and the icon. A row click marks the record read, then opens an extracted
 * folder, extracts an archive, or routes to a preview by type.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import java.io.File
import java.text.SimpleDateFormat
import net.lingala.zip4j.ZipFile

/**
 * Binds one file record per row; delete, rename, share, read state and opening are all delegated
 * to the fragment.
 */
class FilesListAdapter2(private val filesFragment: FilesFragment, data: List<FilesListBean.Data.mData>) :
    BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list1, data) {

    /**
     * The layout must contain every view looked up here; the share badge is dereferenced with !!
     * and fails if it is absent.
     */
    override fun convert(holder: BaseViewHolder?, data: FilesListBean.Data.mData?) {
        // holder and data are nullable in this override, so the lookups are null-safe; data is
        // then forced non-null when its name is read.
        val swipeMenu = holder?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        val deleteBtn = holder?.getView<Button>(R.id.item_files_list1_delete)
        val gaimingBtn = holder?.getView<Button>(R.id.item_files_list1_gaiming)
        val name = holder?.getView<TextView>(R.id.item_files_list1_name)
        val image = holder?.getView<ImageView>(R.id.item_files_list1_image)
        val fenxiangVip = holder?.getView<ImageView>(R.id.item_files_list1_fenxiang_vip)
        val sizeText = holder?.getView<TextView>(R.id.item_files_list1_size)
        // Selection is what lets a TextView with marquee ellipsizing scroll a long name.
        name?.isSelected = true
        //如果文件名称包含.就去掉后缀
        var fileName = data?.new_file_name!!
        // Only the last extension is dropped: "report.v2.pdf" gives "report.v2", and a name
        // without a dot is kept whole.
        val baseName = if (fileName.contains(".")) {
            fileName.substring(0, fileName.lastIndexOf("."))
        } else {
            fileName
        }
        //获取当前的文件类型
        val fileType = MyUtils.getFileType(fileName)
        //先判断如果是文件夹格式，直接显示文件夹名称
        if (FilesImageManager.folderImage.toUpperCase().contains(MyUtils.getFileType(data!!.new_file_name).toUpperCase())) {
            fileName = baseName
        } else {
            //拼接之前缓存时候的文件名
            fileName = baseName + "_" + data.id + "_" + data.createtime + "." + fileType
            // Only the download folder is checked for the cached form. Base report, id 12,
            // createtime 345 and type pdf give report_12_345.pdf, and if that file is absent the
            // row uses new_file_name.
            if (!File(App.APP_DOWN_PATH + fileName).exists()) {
                //缓存文件不存在就使用原文件名
                fileName = data.new_file_name!!
            }
        }

        // Unzip results always show the name without its extension, whatever the cached name is.
        if(data.handle_type=="unzipfile"){
            name?.text = baseName
        }else{
            name?.text = fileName
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // createtime is in seconds and millis2String expects milliseconds, so 60 becomes 60000 and
        // prints as one minute past the epoch in the device time zone.
        holder?.setText(R.id.item_files_list1_time, TimeUtils.millis2String(data.createtime!! * 1000,sdf))
        //相关功能的文件需要对比，更改显示文件的大小
        if(data.handle_type == "pdf2zip" ||
            data.handle_type == "imagecompress"|| data.handle_type == "videocompress" ||data.handle_type == "imagesign"){
            // For these tools the size comes from the local output file rather than new_file_size,
            // and is blank when no local file exists; imagesign outputs live under the saved image
            // path.
            if(filesFragment.checkFileExists(fileName)){
                if(data.handle_type == "imagesign"){
                    // imagesign sizes the copy in the saved image folder under new_file_name
                    // rather than under the resolved name.
                    holder?.setText(R.id.item_files_list1_size,MyUtils.FormetFileSize(FileUtils.getFileLength(MyUtils.getSaveImagePath() + data.new_file_name!!)))
                }else{
                    // The other tools in this group size the download-folder copy under the
                    // resolved name.
                    holder?.setText(R.id.item_files_list1_size,MyUtils.FormetFileSize(FileUtils.getFileLength(App.APP_DOWN_PATH + fileName)))
                }
            }else{
                holder?.setText(R.id.item_files_list1_size,"")
            }
        }else{
            // For all other tools the server's new_file_size is shown, and it must be non-null or
            // !! throws.
            holder?.setText(R.id.item_files_list1_size,MyUtils.FormetFileSize(data.new_file_size!!))
        }
        //是否已读
        val readView = holder?.getView<View>(R.id.item_files_list1_read_view)
        // Both branches set visibility because row views are recycled and would otherwise keep the
        // previous row's state.
        if(data.isread == 0){
            readView?.visibility = View.VISIBLE
        }else{
            readView?.visibility = View.GONE
        }

        // The fileName captured at this bind is what the fragment deletes locally; the flag lets
        // unzip records also drop their extracted folder.
        deleteBtn?.setOnClickListener {
            swipeMenu?.quickClose()
            // layoutPosition is read at click time, not bind time, so the position stays current
            // after rows are inserted or removed.
            filesFragment.showDelDialog(data.id, holder?.layoutPosition!!, fileName,data.handle_type=="unzipfile")
        }
        gaimingBtn?.setOnClickListener {
            swipeMenu?.quickClose()
            // The folder flag repeats the folderImage test used for name resolution, so the
            // fragment renames folder copies by base name, which matches how they were resolved.
            filesFragment.showReNameDialog(
                data.file_key!!,
                holder?.layoutPosition!!, data.handle_type=="unzipfile", FilesImageManager.folderImage.
                    toUpperCase().contains(MyUtils.getFileType(data.new_file_name).toUpperCase())
            )
        }
        //分享功能
        val fenxiang = holder?.getView<RelativeLayout>(R.id.item_files_list1_fenxiang)
        //判断是否VIP来决定是否显示VIP图表标志
        if (App.isVip == "1") {
            // The badge is set in both branches for recycled rows, but the share rules below may
            // hide it again.
            fenxiangVip!!.visibility = View.GONE
        } else {
            fenxiangVip!!.visibility = View.VISIBLE
        }
        //如果是文件夹或解压类型，大小就不显示
        if(FilesImageManager.folderImage.toUpperCase().contains(MyUtils.getFileType(data.new_file_name).toUpperCase())||data.handle_type=="unzipfile"){
            sizeText?.visibility = View.GONE
        }else{
            sizeText?.visibility = View.VISIBLE
        }
        //本地不存在且服务器状态为5时不显示分享；编辑类工具本地不存在或解压类型也不显示分享，其余显示分享
        if(!filesFragment.checkFileExists(fileName) && data.status == "5"){
            // Branches are tried in order. A record with no local copy and status 5 loses the
            // share area but keeps the badge as set above; only the second branch also hides the
            // badge.
            fenxiang?.visibility = View.GONE
        }else if((!filesFragment.checkFileExists(fileName) && (data.handle_type == "pdf2zip" ||
                data.handle_type == "imagecompress"||data.handle_type == "videocompress"||data.handle_type == "imagesign"))
            || data.handle_type=="unzipfile"){
            fenxiang?.visibility = View.GONE
            fenxiangVip!!.visibility = View.GONE
        }else{
            // Everything else shows the share area, including records with no local copy, which
            // share downloadurl for a VIP.
            fenxiang?.visibility = View.VISIBLE
        }

        fenxiang?.setOnClickListener {
            // isVip is read again at tap time, so a change after binding decides the action even
            // before the badge is rebound.
            if (App.isVip == "1") {
                // VIP users share the file itself when it exists locally, and otherwise share
                // downloadurl as plain text.
                if (filesFragment.checkFileExists(fileName)) {
                    var fullPath = ""
                    if(FilesImageManager.image.toUpperCase().contains(MyUtils.getFileType(data.new_file_name).toUpperCase())){
                        fullPath = App.APP_DOWN_PATH + fileName
                        // Image outputs may sit in the download folder or the saved image folder;
                        // the download folder is tried first.
                        if(!File(fullPath).exists()){
                            fullPath = MyUtils.getSaveImagePath() + fileName
                        }
                    }else{
                        // Non-image records are shared only from the download folder, under the
                        // resolved name.
                        fullPath = App.APP_DOWN_PATH + fileName
                    }
                    //如果是文件夹，需要单独处理
                    if(FilesImageManager.folderImage.toUpperCase().contains(MyUtils.getFileType(data.new_file_name).toUpperCase())){
                        // Folder records share every file inside through fileShare instead of a
                        // single stream.
                        filesFragment.fileShare(fullPath)
                    }else{
                        //将文件转换成uri
                        val intent = Intent(Intent.ACTION_SEND)
                        // Querying the package's own info returns the same name as
                        // activity.packageName, so the authority is the package name followed by
                        // .fileprovider.
                        val packageName =  filesFragment.activity!!.packageManager.getPackageInfo(filesFragment.activity!!.packageName, 0).packageName
                        // The authority must equal "<package>.fileprovider" as declared for
                        // FileProvider, and the path must fall under its configured paths, or
                        // getUriForFile throws.
                        val fileUri = FileProvider.getUriForFile(filesFragment.activity!!, "$packageName.fileprovider", File(fullPath))
                        //添加在intent中
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                        // The MIME type is looked up by new_file_name, not by the cached name.
                        intent.type = FilesImageManager.getInstance().getType(data.new_file_name)
                        // The chooser title carries the resolved name, which may be the cached
                        // form.
                        filesFragment.startActivity(Intent.createChooser(intent, "分享$fileName" + "到"))
                    }
                    // The share is reported after the chooser is started, not after the user picks
                    // a target.
                    filesFragment.upTackPart(data?.new_file_name!!)
                } else {
                    //说明需要分享链接功能
                    val shareText = data.downloadurl
                    val intent = Intent(Intent.ACTION_SEND)
                    // downloadurl goes in as plain text, so the receiving app gets the link, not
                    // the file.
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    intent.type = "text/plain"
                    filesFragment.startActivity(Intent.createChooser(intent, "分享到"))
                    // Link shares are reported under new_file_name as well.
                    filesFragment.upTackPart(data.new_file_name!!)
                }
            } else {
                // Non-VIP users are sent to OpenVipActivity with the handle type instead of
                // sharing.
                val intent = Intent(filesFragment.mainActivity, OpenVipActivity::class.java)
                // OpenVipActivity splices this extra into its message text.
                intent.putExtra("handleType",data.handle_type)
                filesFragment.startActivity(intent)
            }

        }

        //文件列表整体布局
        val totalLayout = holder?.getView<LinearLayout>(R.id.item_files_list1_layout)
        totalLayout?.setOnClickListener {
            // The read state is reported only for unread rows, using the position at click time.
            if(data!!.isread == 0){
                filesFragment.readFile(data.file_key,holder.layoutPosition)
            }

            //如果是压缩包，默认先去缓存看有没有
            if(data.handle_type=="unzipfile"){
                //获取文件夹名
                var unZipPath = App.APP_UNZIP_PATH + data.new_file_name!!.substring(0,data.new_file_name!!.lastIndexOf("."))
                // The unzip folder is searched first under APP_UNZIP_PATH and then under
                // APP_ZIP_PATH; if neither exists, the click falls through to the general handling
                // below.
                if(File(unZipPath).exists()){
                    MyLogUtils.testLog("unZipPathunZipPath:"+unZipPath)
                    MyLogUtils.testLog("unZipPath111：$unZipPath")
                    if(File(unZipPath).exists()){
                        // A found folder opens in the folder screen and ends the click before any
                        // archive or preview handling.
                        filesFragment.gotoUnZip(unZipPath,data.handle_type)
                        return@setOnClickListener
                    }
                }else{
                    //获取文件夹名
                    unZipPath = App.APP_ZIP_PATH + data.new_file_name!!.substring(0,data.new_file_name!!.lastIndexOf("."))
                    // The zip folder is the second place an unzip record's extraction may be,
                    // which matches unzipDirs in the fragment.
                    MyLogUtils.testLog("unZipPathunZipPath:"+unZipPath)
                    MyLogUtils.testLog("unZipPath111：$unZipPath")
                    if(File(unZipPath).exists()){
                        filesFragment.gotoUnZip(unZipPath,data.handle_type)
                        return@setOnClickListener
                    }
                }

            }

            // Archives whose handle type passes isNoYulan2 open their extracted folder, extracting
            // it first if needed, and always return before the preview logic.
            if (FilesImageManager.yasuo.toUpperCase().contains(MyUtils.getFileType(data.new_file_name).toUpperCase()) &&
                FilesImageManager.getInstance().isNoYulan2(data.handle_type)) {
                //需要判断解压文件里面有没有 解压出来的文件
                val path = App.APP_ZIP_PATH + fileName.substring(0, fileName.lastIndexOf("."))
                // The folder name is derived from fileName, which may be the cached name, unlike
                // the unzipfile branch, which uses new_file_name.
                val files = File(path)
                // For a resolved name pack_12_345.zip the archive is APP_DOWN_PATH +
                // pack_12_345.zip and the extraction folder is APP_ZIP_PATH + pack_12_345.
                val zipFile = File(App.APP_DOWN_PATH + fileName)
                // An existing extraction folder counts as finished and opens directly. The archive
                // is extracted only when that folder is missing, which is why MainActivity deletes
                // the folder after a failed password extraction.
                if (filesFragment.checkFileExists(fileName)) {
                    if (files.exists()) {
                        filesFragment.gotoCad(path, data.handle_type)
                    } else {
                        //压缩包文件
                        val zip =  ZipFile(zipFile)
                        MyLogUtils.testLog("ZipFile:$zip")
                        //判断是否加密
                        if(zip.isEncrypted){
                            // The prompt runs on MainActivity with the archive and target folder.
                            // Its callback gets "3" from the tap, then "1" or "2" posted from the
                            // extraction thread.
                            filesFragment.mainActivity?.showPasswordDialog(
                                filesFragment.mainActivity!!, zipFile, path
                            ) {
                                // Handler() binds to the calling thread's looper, which is the
                                // main one for every status MainActivity sends; only "3" shows the
                                // loading dialog.
                                Handler().post {
                                    if (it == "3") {
                                        filesFragment.showDialog()
                                    }
                                }
                                // Every status, "3" included, is also handed, together with the
                                // folder and the record, to a new thread running
                                // PasswordUnzipRunnable.
                                Thread(
                                    PasswordUnzipRunnable(it, filesFragment, path, data)
                                ).start()
                            }
                        }else{
                            //没有加密直接解压
                            try {
                                // Unencrypted archives extract on the click thread, and any
                                // exception only shows a failure toast without opening anything.
                                MyUtils.unZipFiles(zipFile, path)
                                MyToastUtils.showToast("解压成功!")
                                filesFragment.gotoCad(path, data.handle_type)
                            }catch (e:Exception){
                                MyToastUtils.showToast("解压失败!")
                            }
                        }

                    }
                } else {

                    // With the archive missing locally, a folder extracted earlier can still be
                    // opened.
                    if (files.exists()) {
                        filesFragment.gotoCad(path, data.handle_type)
                    } else {
                        // With neither the archive nor an extracted folder present, the row cannot
                        // open and only toasts.
                        MyToastUtils.showToast("本地文件不存在!")
                    }

                }
                return@setOnClickListener
            }

            //本地文件存在就根据类型打开预览
            if (filesFragment.checkFileExists(fileName)) {
                //先提取类型
                val fileTy = MyUtils.getFileType(data.new_file_name)

                // Assigned once in each branch that starts an activity; the image branch uses a
                // dialog instead.
                val intent: Intent
                //根据文件的类型进行相对应的跳转页面
                if (FilesImageManager.getInstance().isYulanType(fileTy)) {
                    // Checked first, so any type that isYulanType accepts opens in the WebView
                    // screen, from the download folder under the resolved name.
                    intent = Intent(filesFragment.activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                    intent.putExtra("password", "")
                    intent.putExtra("title", "文件库")
                    intent.putExtra("handleType",data.handle_type)
                    filesFragment.startActivity(intent)
                } else if (MyUtils.getFileType(data.new_file_name)!!.uppercase().contains("zip".uppercase())&&
                    (data.handle_type == "pdf2jpg"||data.handle_type == "pdf2img"
                             || data.handle_type =="pdfextractimage"||data.handle_type =="extractimage"
                            ||data.handle_type =="word2img"||data.handle_type =="ppt2img"
                             ||data.handle_type =="excel2img")) {
                    // Zip results of the listed image tools open as a gallery read straight from
                    // the archive, without extracting it.
                    intent = Intent(filesFragment.activity, ImageYuLanActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                    intent.putExtra("title", "预览图片")
                    intent.putExtra("password", "")
                    filesFragment.startActivity(intent)
                } else if (FilesImageManager.image.uppercase().contains(MyUtils.getFileType(data.new_file_name)!!.uppercase())) {

                    if(data.handle_type == "imagecompress"){
                        //预览新生成的
                        filesFragment.showImageDialog(App.APP_DOWN_PATH + fileName, data.handle_type)
                    }else if(data.handle_type == "imagesign"){
                        //预览新生成的
                        filesFragment.showImageDialog(MyUtils.getSaveImagePath() + fileName, data.handle_type)
                    }else{
                        // Images from other tools are previewed from the remote fileurl even
                        // though a local file exists.
                        filesFragment.showImageDialog(data.fileurl, data.handle_type)
                    }
                } else if (FilesImageManager.video.uppercase().contains(MyUtils.getFileType(data.new_file_name)!!.uppercase())) {
                    // Videos play from the download folder under the resolved name.
                    intent = Intent(filesFragment.activity, VideoYuLanActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                    filesFragment.startActivity(intent)
                } else if (FilesImageManager.folderImage.uppercase().contains(MyUtils.getFileType(data.new_file_name)!!.uppercase())) {
                    // Folders open only as a non-empty directory at that path. An empty one
                    // toasts, and a missing path or a plain file does nothing.
                    val f = File(App.APP_DOWN_PATH + fileName)
                    if (f.exists() && f.isDirectory) {
                        val chaildFiles = f.listFiles()
                        if (chaildFiles!!.isNotEmpty()) {
                            //将文件夹路径放入intent中传递过去
                            intent = Intent(filesFragment.activity, ImageFolderYulanActivity::class.java)
                            intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                            intent.putExtra("title", "预览图片")
                            intent.putExtra("handleType",data.handle_type)
                            filesFragment.startActivity(intent)
                        } else {
                            MyToastUtils.showToast("本地文件不存在!")
                        }
                    }
                } else {
                    MyToastUtils.showToast("该文件不支持预览!")

                }
            } else {
                //在线的图片直接预览
                if (FilesImageManager.image.uppercase().contains(MyUtils.getFileType(data.new_file_name)!!.uppercase())) {
                    // A remote image is previewed only when status is not "5" and server is not
                    // "local"; otherwise it is treated as missing.
                    if (data.status == "5" || data.server == "local") {
                        MyToastUtils.showToast("本地文件不存在!")
                    } else {
                        filesFragment.showImageDialog(data.fileurl, data.handle_type)
                    }
                } else {
                    // Any other type without a local copy only toasts, even when downloadurl is
                    // set.
                    MyToastUtils.showToast("本地文件不存在!")
                }
            }


        }



        //图片类型直接加载图片显示
        if (FilesImageManager.image.uppercase().contains(MyUtils.getFileType(data!!.new_file_name)!!.uppercase())) {
            // Thumbnails for imagesign come from the saved image path under the resolved name;
            // other images load from the download folder under new_file_name.
            if(data!!.handle_type == "imagesign"){
                ImageLoadUtils.loadImage(MyUtils.getSaveImagePath() + fileName, image,R.drawable.jpg)
            }else{
                ImageLoadUtils.loadImage(
                    App.APP_DOWN_PATH + data!!.new_file_name,
                    image,R.drawable.jpg
                )
            }
        }else if(data.handle_type=="unzipfile"){
            // Unzip records always get the folder icon, and this is tested before the folder-type
            // check.
            ImageLoadUtils.loadImage(R.drawable.wenjianjia,
                image,R.drawable.jpg)
        } else if (FilesImageManager.folderImage.uppercase().contains(MyUtils.getFileType(data.new_file_name)!!.uppercase())) {

            // Every branch loads wenjianjia, so a folder row shows that icon whether or not the
            // folder exists or has files.
            val f = File(App.APP_DOWN_PATH + fileName)
            if (f.exists() && f.isDirectory) {
                val chaildFiles = f.listFiles()
                if (chaildFiles!!.isNotEmpty()) {
                    ImageLoadUtils.loadImage(R.drawable.wenjianjia,
                        image,R.drawable.wenjianjia)
                } else {
                    ImageLoadUtils.loadImage(R.drawable.wenjianjia,
                        image,R.drawable.wenjianjia)
                }
            } else {
                ImageLoadUtils.loadImage(R.drawable.wenjianjia,
                    image,R.drawable.wenjianjia)
            }
        } else {
            // Other types get an icon chosen by file type and the fragment's moshi.
            image?.setImageDrawable(FilesImageManager.getInstance().getFileImage(filesFragment.activity,MyUtils.getFileType(data.new_file_name), filesFragment.moshi))
        }
    }

}
