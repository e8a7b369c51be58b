/*
 * Binds each file record to a swipeable list row and wires that row's delete, rename, share and
 * open actions. convert works out the local file name, then sets the name, size, time, unread dot,
 * share button and thumbnail from the handle type and the file-type category. Each category test
 * upper-cases both sides and checks whether a FilesImageManager category string (folderImage,
 * image, video, yasuo) contains the file's type. Dialogs, existence checks, navigation to
 * extracted folders and share reporting are all passed to the owning FilesFragment. Sharing works
 * only when App.isVip is "1"; otherwise it opens OpenVipActivity.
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
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean.Data.mData
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils.FormetFileSize
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils.getFileType
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import net.lingala.zip4j.ZipFile

/**
 * Keeps the owning fragment so that row listeners can call its dialogs, file checks and
 * startActivity; the list may be null and is passed straight to BaseQuickAdapter.
 */
class FilesListAdapter(private val fragment: FilesFragment, list: List<mData>?) :
    BaseQuickAdapter<mData, BaseViewHolder>(R.layout.item_files_list1, list) {

    /**
     * Runs for every bound row, so all listeners are set again on each bind and capture this
     * bind's item and fileName. helper and item are force-unwrapped, so a null for either throws.
     */
    protected override fun convert(helper: BaseViewHolder?, item: mData?) {
        val swipeMenuLayout: SwipeMenuLayout? = helper!!.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        val delButton: Button? = helper.getView<Button>(R.id.item_files_list1_delete)
        val gaimingButton: Button? = helper.getView<Button>(R.id.item_files_list1_gaiming)
        val nameTextView: TextView? = helper.getView<TextView>(R.id.item_files_list1_name)
        val imageView: ImageView? = helper.getView<ImageView>(R.id.item_files_list1_image)
        val fenxiangButton: RelativeLayout? = helper.getView(R.id.item_files_list1_fenxiang)
        val vip: ImageView? = helper.getView(R.id.item_files_list1_fenxiang_vip)
        val sizeTxt: TextView? = helper.getView(R.id.item_files_list1_size)
        nameTextView?.setSelected(true)
        var fileName: String
        val name: String = item!!.getNew_file_name()
        // Cuts at the last dot only, e.g. "a.b.pdf" gives "a.b"; a name with no dot is kept whole.
        val baseName =
            if (name.contains(".")) name.substring(0, name.lastIndexOf(".")) else name
        val fileType: String = getFileType(item.getNew_file_name())
        if (FilesImageManager.folderImage.uppercase(Locale.getDefault()).contains(
                getFileType(item.getNew_file_name()).uppercase(Locale.getDefault())
            )
        ) {
            // Folder-type rows are looked up locally under the bare base name, with no id or
            // createtime suffix.
            fileName = baseName
        } else {
            // Rows that are not folder types are saved locally as baseName_id_createtime.type, e.g.
            // "a.pdf" with id 7 and createtime 123 becomes "a_7_123.pdf". If that file is missing,
            // the server name is used as is.
            fileName = String.format(
                "%s_%s_%s.%s", baseName, item.getId(), item.getCreatetime(), fileType
            )
            if (!File(App.APP_DOWN_PATH + fileName).exists()) {
                fileName = item.getNew_file_name()
            }
        }
        // Unzip rows always show the name without extension, even when fileName fell back to the
        // server name.
        if (item.getHandle_type() == "unzipfile") {
            nameTextView?.setText(baseName)
        } else {
            nameTextView?.setText(fileName)
        }
        // For these four handle types the size comes from the file on disk, not the server size.
        // The size is blank when fileName is not found, and imagesign reads from the save-image
        // path under the server name.
        if (!(item.getHandle_type() == "pdf2zip" || item.getHandle_type() == "imagecompress" || item.getHandle_type() == "videocompress" || item.getHandle_type() == "imagesign")) {
            helper.setText(R.id.item_files_list1_size, FormetFileSize(item.getNew_file_size()))
        } else if (fragment.checkFileExists(fileName)) {
            if (item.getHandle_type() == "imagesign") {
                helper.setText(
                    R.id.item_files_list1_size, FormetFileSize(
                        FileUtils.getFileLength(MyUtils.getSaveImagePath() + item.getNew_file_name())
                    )
                )
            } else {
                helper.setText(
                    R.id.item_files_list1_size, FormetFileSize(
                        FileUtils.getFileLength(App.APP_DOWN_PATH + fileName)
                    )
                )
            }
        } else {
            helper.setText(R.id.item_files_list1_size, "")
        }
        // createtime is in seconds and is multiplied by 1000 for millis2String, e.g. 123 becomes
        // 123000 ms.
        val formetStr = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val timeStr = TimeUtils.millis2String(item.getCreatetime() * 1000, formetStr)
        helper.setText(R.id.item_files_list1_time, timeStr)
        val readView: View? = helper.getView<View>(R.id.item_files_list1_read_view)
        // Only 0 counts as unread; the dot is cleared through fragment.readFile when the row is
        // clicked.
        if (item.getIsread() == 0) {
            readView?.setVisibility(View.VISIBLE)
        } else {
            readView?.setVisibility(View.GONE)
        }
        // The menu is closed before the dialog opens. The position is read when the click happens,
        // not at bind time, so it follows later list changes.
        delButton?.setOnClickListener {
            swipeMenuLayout?.quickClose()
            fragment.showDelDialog(
                item.getId(),
                helper.getLayoutPosition(),
                fileName,
                item.getHandle_type() == "unzipfile"
            )
        }
        // Rename is keyed by file_key rather than id, with flags for unzip rows and folder-type
        // files.
        gaimingButton?.setOnClickListener {
            swipeMenuLayout?.quickClose()
            fragment.showReNameDialog(
                item.getFile_key(), helper.getLayoutPosition(),
                item.getHandle_type() == "unzipfile",
                FilesImageManager.folderImage.uppercase(Locale.getDefault()).contains(
                    getFileType(
                        item.getNew_file_name()
                    ).uppercase(Locale.getDefault())
                )
            )
        }
        if (App.isVip == "1") {
            vip!!.setVisibility(View.GONE)
        } else {
            vip!!.setVisibility(View.VISIBLE)
        }
        if (FilesImageManager.folderImage.uppercase(Locale.getDefault())
                .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
            || item.getHandle_type() == "unzipfile"
        ) {
            sizeTxt?.setVisibility(View.GONE)
        } else {
            sizeTxt?.setVisibility(View.VISIBLE)
        }
        // && binds tighter than ||, so unzip rows always hide the share button and badge, whether
        // or not a local file exists. The four local-size types hide them only when the file is
        // missing.
        if (!fragment.checkFileExists(fileName) && item.getStatus() == "5") {
            fenxiangButton?.setVisibility(View.GONE)
        } else if (!fragment.checkFileExists(fileName) && (item.getHandle_type() == "pdf2zip" || item.getHandle_type() == "imagecompress" || item.getHandle_type() == "videocompress" || item.getHandle_type() == "imagesign") || item.getHandle_type() == "unzipfile") {
            fenxiangButton?.setVisibility(View.GONE)
            vip.setVisibility(View.GONE)
        } else {
            fenxiangButton?.setVisibility(View.VISIBLE)
        }
        // For VIP users, a local file is shared as a file and a missing one is shared as its
        // download URL in plain text. Other users are sent to OpenVipActivity with the handle
        // type.
        fenxiangButton?.setOnClickListener {
            if (App.isVip == "1") {
                if (fragment.checkFileExists(fileName)) {
                    var fullPath: String
                    // Image results may be in the download folder or the save-image folder, so the
                    // download path is tried first.
                    if (FilesImageManager.image.uppercase(Locale.getDefault())
                            .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
                    ) {
                        fullPath = App.APP_DOWN_PATH + fileName
                        if (!File(fullPath).exists()) {
                            fullPath = MyUtils.getSaveImagePath() + fileName
                        }
                    } else {
                        fullPath = App.APP_DOWN_PATH + fileName
                    }
                    // Folder-type results go through fragment.fileShare. Everything else is sent
                    // as an ACTION_SEND stream.
                    if (FilesImageManager.folderImage.uppercase(Locale.getDefault())
                            .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
                    ) {
                        fragment.fileShare(fullPath)
                        fragment.upTackPart(item.getNew_file_name())
                    } else {
                        MyLogUtils.testLog("fielpath:$fullPath")
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        val packageName: String =
                            fragment.activity!!.packageManager.getPackageInfo(fragment.activity!!.packageName, 0).packageName
                        // The authority is "<package>.fileprovider" and must match a FileProvider
                        // declared for the app, or getUriForFile throws.
                        val fileUri = FileProvider.getUriForFile(
                            fragment.activity!!,
                            "$packageName.fileprovider",
                            File(fullPath)
                        )
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                        shareIntent.setType(FilesImageManager.getInstance().getType(item.getNew_file_name())) //分享文件类型
                        fragment.startActivity(
                            Intent.createChooser(
                                shareIntent,
                                "分享" + fileName + "到"
                            )
                        ) //多个应用选择
                        // upTackPart is called after each share chooser is started, whether the
                        // file or the URL is shared.
                        fragment.upTackPart(item.getNew_file_name())
                    }
                } else {
                    val uri = item.getDownloadurl()
                    var share_intent = Intent()
                    share_intent.action = Intent.ACTION_SEND //设置分享行为

                    share_intent.type = "text/plain" //设置分享内容的类型

                    share_intent.putExtra(Intent.EXTRA_TEXT, uri) //添加分享内容

                    //创建分享的Dialog
                    share_intent = Intent.createChooser(share_intent, "分享到")
                    fragment.startActivity(share_intent)
                    fragment.upTackPart(item.getNew_file_name())
                }
            } else {
                val intent = Intent(fragment.mainActivity, OpenVipActivity::class.java)
                intent.putExtra("handleType", item.getHandle_type())
                fragment.startActivity(intent)
            }
        }
        val linearLayout: LinearLayout? = helper.getView(R.id.item_files_list1_layout)
        // Click order: mark as read, open an existing extracted folder, handle archives, preview a
        // local file by category, and finally fall back to remote images.
        linearLayout?.setOnClickListener {
            if (item.getIsread() == 0) {
                fragment.readFile(item.getFile_key(), helper.getLayoutPosition())
            }
            if (item.getHandle_type() == "unzipfile") {
                // The extracted folder is named after the archive without its extension.
                // APP_UNZIP_PATH is checked before APP_ZIP_PATH. The name must contain a dot, or
                // substring(0, -1) throws.
                // If neither folder exists, the click falls through to the generic handling below.
                val unZipPath: String = App.APP_UNZIP_PATH + item.getNew_file_name()
                    .substring(0, item.getNew_file_name().lastIndexOf("."))
                if (File(unZipPath).exists()) {
                    MyLogUtils.testLog("unZipPathunZipPath:$unZipPath")
                    MyLogUtils.testLog("unZipPath111：$unZipPath")
                    if (File(unZipPath).exists()) {
                        fragment.gotoUnZip(unZipPath, item.getHandle_type())
                        return@setOnClickListener
                    }
                } else {
                    val zipFolderPath: String = App.APP_ZIP_PATH + item.getNew_file_name()
                        .substring(0, item.getNew_file_name().lastIndexOf("."))
                    MyLogUtils.testLog("unZipPathunZipPath:$zipFolderPath")
                    MyLogUtils.testLog("unZipPath111：$zipFolderPath")
                    if (File(zipFolderPath).exists()) {
                        fragment.gotoUnZip(zipFolderPath, item.getHandle_type())
                        return@setOnClickListener
                    }
                }
            }
            // Archives whose handle type passes isNoYulan2 are extracted to APP_ZIP_PATH plus the
            // name without extension. fileName must contain a dot, or substring(0, -1) throws.
            if (FilesImageManager.yasuo.uppercase(Locale.getDefault()).contains(
                    getFileType(item.getNew_file_name()).uppercase(Locale.getDefault())
                )
                && FilesImageManager.getInstance().isNoYulan2(item.getHandle_type())
            ) {
                val unZipPath =
                    App.APP_ZIP_PATH + fileName.substring(0, fileName.lastIndexOf("."))
                MyLogUtils.testLog("unZipPath2222：$unZipPath")
                val zipDirectory = File(unZipPath)
                val down_file = File(App.APP_DOWN_PATH + fileName)
                // If an extracted folder already exists it is opened with no new extraction.
                // Otherwise the downloaded archive is inspected with zip4j.
                if (fragment.checkFileExists(fileName)) {
                    if (zipDirectory.exists()) {
                        fragment.gotoCad(unZipPath, item.getHandle_type())
                    } else {
                        val zipFile = ZipFile(down_file)
                        MyLogUtils.testLog("ZipFile:$zipFile")
                        // Encrypted archives ask for a password. The callback posts showDialog
                        // when the value is "3", and PasswordUnzipRunnable always starts on a new
                        // thread, which keeps extraction off the caller's thread.
                        if (zipFile.isEncrypted()) {
                            fragment.mainActivity?.showPasswordDialog(
                                fragment.mainActivity!!,
                                down_file,
                                unZipPath
                            ) { password ->
                                Handler().post {
                                    if (password == "3") {
                                        fragment.showDialog()
                                    }
                                }
                                // Because this Thread starts at once, the extraction runs
                                // alongside the Handler post above, so the dialog and the work are
                                // not ordered.
                                Thread(PasswordUnzipRunnable(password, fragment, unZipPath, item)).start()
                            }
                        } else {
                            // Unencrypted archives are extracted inside the click handler itself.
                            // Any exception only shows a failure toast, and the folder is not
                            // opened.
                            try {
                                MyUtils.unZipFiles(down_file, unZipPath)
                                MyToastUtils.showToast("解压成功!")
                                fragment.gotoCad(unZipPath, item.getHandle_type())
                            } catch (ex: Exception) {
                                MyToastUtils.showToast("解压失败!")
                            }
                        }
                    }
                } else {
                    // With no local archive, an earlier extraction can still be opened. Only when
                    // both are missing is the not-found toast shown.
                    if (zipDirectory.exists()) {
                        fragment.gotoCad(unZipPath, item.getHandle_type())
                    } else {
                        MyToastUtils.showToast("本地文件不存在!")
                    }
                }
                // Ends the click so that archives never reach the generic preview branches below.
                return@setOnClickListener
            }
            if (fragment.checkFileExists(fileName)) {
                // The preview-type test is checked first, so a type that passes it never reaches
                // the zip, image, video or folder branches.
                if (FilesImageManager.getInstance().isYulanType(
                        getFileType(
                            item.getNew_file_name()
                        )
                    )
                ) {
                    val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                    intent.putExtra("password", "")
                    intent.putExtra("title", "文件库")
                    intent.putExtra("handleType", item.getHandle_type())
                    fragment.startActivity(intent)
                } else if (getFileType(item.getNew_file_name()).uppercase(Locale.getDefault())
                        .contains(
                            "zip".uppercase(Locale.getDefault())
                        ) && (item.getHandle_type() == "pdf2jpg" || item.getHandle_type() == "pdf2img" || item.getHandle_type() == "pdfextractimage" || item.getHandle_type() == "extractimage" || item.getHandle_type() == "word2img" || item.getHandle_type() == "ppt2img" || item.getHandle_type() == "excel2img")
                ) {
                    // Zips made by the image-producing conversions are opened as an image gallery
                    // from the archive path.
                    val intent = Intent(fragment.activity, ImageYuLanActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                    intent.putExtra("title", "预览图片")
                    intent.putExtra("password", "")
                    fragment.startActivity(intent)
                } else if (FilesImageManager.image.uppercase(Locale.getDefault())
                        .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
                ) {
                    // imagecompress and imagesign preview their local copies. Other images load
                    // fileurl even when a local file exists.
                    if (item.getHandle_type() == "imagecompress") {
                        fragment.showImageDialog(App.APP_DOWN_PATH + fileName, item.getHandle_type())
                    } else if (item.getHandle_type() == "imagesign") {
                        fragment.showImageDialog(MyUtils.getSaveImagePath() + fileName, item.getHandle_type())
                    } else {
                        fragment.showImageDialog(item.getFileurl(), item.getHandle_type())
                    }
                } else if (FilesImageManager.video.uppercase(Locale.getDefault())
                        .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
                ) {
                    val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                    fragment.startActivity(intent)
                } else if (FilesImageManager.folderImage.uppercase(Locale.getDefault())
                        .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
                ) {
                    // A folder opens only if it is an existing, non-empty directory. If the path
                    // is missing or is not a directory, the click does nothing.
                    val imgDir = File(App.APP_DOWN_PATH + fileName)
                    if (imgDir.exists() && imgDir.isDirectory()) {
                        val files: Array<File> = imgDir.listFiles()
                        if (files.isNotEmpty()) {
                            val intent = Intent(fragment.activity, ImageFolderYulanActivity::class.java)
                            intent.putExtra("path", App.APP_DOWN_PATH + fileName)
                            intent.putExtra("title", "预览图片")
                            intent.putExtra("handleType", item.getHandle_type())
                            fragment.startActivity(intent)
                        } else {
                            MyToastUtils.showToast("本地文件不存在!")
                        }
                    }
                } else {
                    MyToastUtils.showToast("该文件不支持预览!")
                }
            } else {
                // With no local file, only image rows can be previewed, and only from fileurl when
                // the status is not "5" and the server is not "local".
                if (FilesImageManager.image.uppercase(Locale.getDefault())
                        .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
                ) {
                    if (item.getStatus() == "5" || item.getServer() == "local") {
                        MyToastUtils.showToast("本地文件不存在!")
                    } else {
                        fragment.showImageDialog(item.getFileurl(), item.getHandle_type())
                    }
                } else MyToastUtils.showToast("本地文件不存在!")
            }
        }
        // Thumbnails: images load from disk with R.drawable.jpg as placeholder, unzip rows and
        // folder types show the folder drawable, and other types get an icon from
        // FilesImageManager.
        if (FilesImageManager.image.uppercase(Locale.getDefault())
                .contains(getFileType(item.getNew_file_name()).uppercase(Locale.getDefault()))
        ) {
            MyLogUtils.testLog(
                "进来了。。。：" + App.APP_DOWN_PATH + item.getNew_file_name()
            )
            if (item.getHandle_type() == "imagesign") {
                ImageLoadUtils.loadImage(
                    MyUtils.getSaveImagePath() + fileName, imageView, R.drawable.jpg
                )
            } else {
                // This path uses the server name, not the suffixed fileName resolved above.
                ImageLoadUtils.loadImage(
                    App.APP_DOWN_PATH + item.getNew_file_name(),
                    imageView, R.drawable.jpg
                )
            }
        } else if (item.getHandle_type() == "unzipfile") {
            ImageLoadUtils.loadImage(R.drawable.wenjianjia, imageView, R.drawable.jpg)
        } else if (FilesImageManager.folderImage.uppercase(Locale.getDefault()).contains(
                getFileType(item.getNew_file_name()).uppercase(Locale.getDefault())
            )
        ) {
            // Every branch here loads the same wenjianjia drawable, so the folder's contents do
            // not change the icon.
            val imgDir = File(App.APP_DOWN_PATH + fileName)
            if (imgDir.exists() && imgDir.isDirectory()) {
                val files: Array<File> = imgDir.listFiles()
                if (files.isNotEmpty()) {
                    ImageLoadUtils.loadImage(
                        R.drawable.wenjianjia,
                        imageView, R.drawable.wenjianjia
                    )
                } else {
                    ImageLoadUtils.loadImage(
                        R.drawable.wenjianjia, imageView,
                        R.drawable.wenjianjia
                    )
                }
            } else {
                ImageLoadUtils.loadImage(R.drawable.wenjianjia, imageView, R.drawable.wenjianjia)
            }
        } else {
            // The icon depends on the file type and the fragment's moshi value.
            imageView?.setImageDrawable(
                FilesImageManager.getInstance().getFileImage(
                    fragment.activity, getFileType(item.getNew_file_name()), fragment.moshi
                )
            )
        }
    }

}
