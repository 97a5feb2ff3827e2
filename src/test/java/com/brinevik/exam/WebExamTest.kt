package com.brinevik.exam

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ui.CustomWebActivity
import com.brinevik.exam.ui.ExamWebActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Jobs 13 and 14: the web exam and the custom web page with their JS bridges. */
class WebExamTest : ExamTestBase() {

    private fun token() = "javascript:appCallback('{\"type\":\"needToken\",\"result\":{\"token\":\"${getToken()}\"}}')"

    private fun fileUrl(a: ExamWebActivity) = Regex("\"uploadFile\",\"result\":\\{\"fileUrl\":\"([^\"]*)\"").find(web(a).lastLoadedUrl)?.groupValues?.get(1)

    private fun exam(): ExamWebActivity {
        ExamWebActivity.startActivity(RuntimeEnvironment.getApplication(), "A1001", "SUB101")
        return opened(ExamWebActivity::class.java).also { e ->
            waitFor("sts") { e.mViewModel.mStsUploadParamStatus.value?.showSuccess != null }
        }
    }

    private fun custom(url: String): CustomWebActivity {
        CustomWebActivity.startActivity(RuntimeEnvironment.getApplication(), url)
        return opened(CustomWebActivity::class.java)
    }

    // Portal page for the appointment, token and version to the page, a camera photo to OSS and back.
    @Test
    fun webExamBridge() {
        signIn()
        val exam = exam()
        val web = web(exam)
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.endsWith("/confirm-info/index?subjectId=SUB101&appointmentId=A1001"))
        val phone = web.getJavascriptInterface("Phone") as ExamWebActivity.WebApp
        phone.needToken()
        assertEquals(token(), web.lastLoadedUrl)
        phone.needVersionNo()
        assertEquals("javascript:appCallback('{\"type\":\"needVersionNo\",\"result\":{\"versionNo\":\"1.1.2\"}}')", web.lastLoadedUrl)
        phone.toUpLoadFile(2, 2, "D3001")
        answer(exam, MediaStore.ACTION_IMAGE_CAPTURE, byteArrayOf(1, 2, 3))
        waitFor("upload") { fileUrl(exam) != null }
        val url = fileUrl(exam)!!
        assertTrue(url, url.startsWith("https://yt-exam.oss-cn-guangzhou.aliyuncs.com/exam_cloud/exam-photograph/A1001/D3001/"))
        assertArrayEquals(byteArrayOf(1, 2, 3), server.stored(url))
    }

    // Rules: a chosen file and a screenshot go to the appointment's folders; a cancelled album answers an empty url.
    @Test
    fun fileScreenshotAndCancel() {
        signIn()
        val exam = exam()
        val phone = web(exam).getJavascriptInterface("Phone") as ExamWebActivity.WebApp
        phone.toUpLoadFile(3, 1, null)
        answer(exam, Intent.ACTION_GET_CONTENT, byteArrayOf(4))
        waitFor("file") { fileUrl(exam) != null }
        assertTrue(fileUrl(exam)!!, fileUrl(exam)!!.matches(Regex(".*/exam_cloud/SUB101/A1001/\\d+\\.png")))
        assertArrayEquals(byteArrayOf(4), server.stored(fileUrl(exam)!!))
        val shots = File(Constants.downLoadPath).apply { deleteRecursively() } // a device that never downloaded an update
        phone.doScreenshot()
        waitFor("shot saved") { shots.listFiles()?.any { it.length() > 0 } == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor("shot") { fileUrl(exam)!!.contains("/capture/") }
        assertTrue(fileUrl(exam)!!, fileUrl(exam)!!.contains("/exam_cloud/SUB101/A1001/capture/"))
        assertTrue(server.stored(fileUrl(exam)!!)!!.isNotEmpty())
        phone.toUpLoadFile(1, 2, "D3001")
        answer(exam, Intent.ACTION_GET_CONTENT, null)
        assertEquals("", fileUrl(exam))
    }

    // Rule: a file chosen while the upload keys are missing (their fetch refused) fails with a toast and an empty url.
    @Test
    fun fileWithoutUploadKeys() {
        signIn()
        ExamWebActivity.startActivity(RuntimeEnvironment.getApplication(), "A9999", "SUB101")
        val exam = opened(ExamWebActivity::class.java)
        waitFor("keys refused") { exam.mViewModel.mStsUploadParamStatus.value?.showError != null }
        (web(exam).getJavascriptInterface("Phone") as ExamWebActivity.WebApp).toUpLoadFile(3, 1, null)
        answer(exam, Intent.ACTION_GET_CONTENT, byteArrayOf(4))
        waitFor("failure") { fileUrl(exam) == "" }
        assertEquals("上传照片失败，请重试", toast())
    }

    // Token and version to the page, its file input answered with a camera photo.
    @Test
    fun customWebBridgeAndCamera() {
        signIn()
        val page = "https://photo.client.example/exam/index.html?room=R101"
        val screen = custom(page)
        val web = web(screen)
        assertEquals(page, web.lastLoadedUrl)
        assertFalse(webView(screen).settings.run { allowFileAccessFromFileURLs || allowUniversalAccessFromFileURLs })
        val phone = web.getJavascriptInterface("Phone") as CustomWebActivity.CustomWebApp
        phone.needToken()
        assertEquals(token(), web.lastLoadedUrl)
        phone.needVersionNo()
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("{\"type\":\"needVersionNo\",\"result\":{\"versionNo\":\"1.1.2\"}}"))
        var chosen: Array<Uri>? = null
        assertTrue(web.webChromeClient.onShowFileChooser(webView(screen), { chosen = it }, null))
        answer(screen, MediaStore.ACTION_IMAGE_CAPTURE, byteArrayOf(7))
        waitFor("chosen") { chosen != null }
        assertEquals("file", chosen!![0].scheme)
        assertArrayEquals(byteArrayOf(7), File(chosen!![0].path!!).readBytes())
    }

    // Rules: the token goes only to the page's own origin (both screens); refreshable(false) refuses the pull, true lets it reload the page.
    @Test
    fun tokenOnlyToOwnOriginAndRefreshable() {
        signIn()
        val exam = exam()
        val screen = custom("https://photo.client.example/exam/index.html")
        val phone = web(screen).getJavascriptInterface("Phone") as CustomWebActivity.CustomWebApp
        val asks = listOf(exam to { (web(exam).getJavascriptInterface("Phone") as ExamWebActivity.WebApp).needToken() }, screen to phone::needToken)
        for ((a, needToken) in asks) {
            webView(a).loadUrl("https://other.example/exam/index.html")
            needToken()
            assertEquals("https://other.example/exam/index.html", web(a).lastLoadedUrl)
        }
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        phone.refreshable(false)
        assertFalse(refresh.autoRefresh())
        phone.refreshable(true)
        assertTrue(refresh.autoRefresh())
        waitFor("reload") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); web(screen).reloadInvocations == 1 }
    }
}
