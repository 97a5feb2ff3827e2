package com.brinevik.exam

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.view.NumberProgressBar
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

/** The update dialog, the APK download and install, and "下次再说". */
class UpdateTest : ExamTestBase() {

    private fun updateDialog(version: String, installType: Int): Dialog {
        server.publishVersion("gkzx", version, "版本$version 说明", installType)
        signIn()
        start(MainActivity::class.java)
        return dialogWith("版本$version 说明")
    }

    // A newer version shows its text; "立即更新" downloads the APK (progress bar) and installs it,
    // after a failed try (the package offered was gone for a while) brought the buttons back.
    @Test
    fun updateDownloadsAndInstalls() {
        val app = RuntimeEnvironment.getApplication()
        // the system would start FileDownloader's service and connect the app to it
        val service = Robolectric.buildService(SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SeparateProcessService::class.java), service.onBind(Intent()))
        val dialog = updateDialog("1.2.0", 0)
        server.publishVersion("gkzx", "1.2.1", "版本1.2.1 说明", 0)
        dialog.findViewById<View>(R.id.sbUpdate).performClick()
        waitFor("failed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); dialog.findViewById<View>(R.id.sbUpdate).isShown }
        assertTrue(dialog.findViewById<View>(R.id.tvNext).isShown)
        server.publishVersion("gkzx", "1.2.0", "版本1.2.0 说明", 0)
        dialog.findViewById<View>(R.id.sbUpdate).performClick()
        assertTrue(dialog.findViewById<NumberProgressBar>(R.id.numberProgressBar).isShown)
        assertFalse(dialog.findViewById<View>(R.id.sbUpdate).isShown)
        waitFor("install") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
        ZipFile(File(Constants.downLoadPath, "1.2.0.apk")).use {
            assertEquals("gkzx 1.2.0\n", it.getInputStream(it.getEntry("assets/version.txt")).reader().readText())
        }
    }

    // "下次再说" puts an optional version off for good; a forced one offers no "下次再说".
    @Test
    fun nextTimePutsOff() {
        updateDialog("1.2.0", 0).findViewById<View>(R.id.tvNext).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val shown = ShadowDialog.getShownDialogs().size
        val again = start(MainActivity::class.java)
        waitFor("version checked") { again.mViewModel.mVersionModel.value?.showSuccess != null }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        server.publishVersion("gkzx", "1.3.0", "版本1.3.0 说明", 1)
        start(MainActivity::class.java)
        assertFalse(dialogWith("版本1.3.0 说明").findViewById<View>(R.id.tvNext).isShown)
    }
}
