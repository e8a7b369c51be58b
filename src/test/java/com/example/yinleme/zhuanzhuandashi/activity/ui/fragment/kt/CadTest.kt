/*
 * Covers opening a CAD archive from the files list. archive writes plan.zip into the download
 * folder, with or without AES encryption, then launches the app and taps the row. The app is
 * expected to extract into App.APP_ZIP_PATH plus "plan" and open ImageFolderYulanActivity on that
 * folder. The encrypted case tries an empty, a wrong and then the right password on the same row.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.app.ProgressDialog
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class CadTest : FilesHarness() {
    private val folder get() = File(App.APP_ZIP_PATH + "plan")

    private fun archive(password: String?) {
        val params = ZipParameters()
        // With isEncryptFiles false the AES method is not applied, so one call builds both the
        // plain and the encrypted archive.
        params.isEncryptFiles = password != null
        params.encryptionMethod = EncryptionMethod.AES
        // local("a.dwg") writes "x", which is the content the extracted copy is compared with.
        ZipFile(App.APP_DOWN_PATH + "plan.zip", password?.toCharArray()).addFile(local("a.dwg"), params)
        start()
        click("plan.zip", R.id.item_files_list1_layout)
    }

    private fun openedFolder() =
        assertEquals(folder.path, opened(ImageFolderYulanActivity::class.java).intent.getStringExtra("path"))

    @Test
    fun plainArchiveExtractsAndOpens() {
        archive(null)
        assertEquals("x", File(folder, "a.dwg").readText())
        openedFolder()
    }

    @Test
    fun encryptedArchiveAsksForThePassword() {
        archive("secret")
        // An empty password is refused before any extraction, so the folder must not exist yet.
        confirm("")
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast())
        assertFalse(folder.exists())

        click("plan.zip", R.id.item_files_list1_layout)
        confirm("wrong")
        // Polled, since the failure toast appears only after the extraction attempt completes.
        waitFor { ShadowToast.getTextOfLatestToast() == "解压失败!" }
        assertFalse(folder.exists())
        val loading = ShadowDialog.getLatestDialog()
        // After a failure the progress dialog must be closed and no screen may have been started.
        assertTrue(loading is ProgressDialog && !loading.isShowing)
        assertNull(shadowOf(activity).peekNextStartedActivity())

        click("plan.zip", R.id.item_files_list1_layout)
        confirm("secret")
        // A started activity is the sign that extraction has finished, so the file check can
        // follow.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("x", File(folder, "a.dwg").readText())
        openedFolder()
    }
}
