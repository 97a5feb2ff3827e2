package com.brinevik.exam

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.brinevik.exam.ui.CustomWebActivity
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.PhotoQuestionActivity
import com.brinevik.exam.ui.ScanErrorActivity
import com.brinevik.exam.ui.ScanResultActivity
import com.brinevik.exam.ui.ScanTipsActivity
import com.brinevik.exam.ui.VideoMonitorActivity
import com.brinevik.exam.ui.fragment.HomeExamFragment
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ScanTest : ExamTestBase() {

    val app get() = RuntimeEnvironment.getApplication()
    val page = "http://127.0.0.1/h5/app-scan-qrcode-to-push-stream.html"

    fun examTab(): MainActivity {
        signIn()
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.home_exam).performClick()
        settle("exam tab") { main.supportFragmentManager.findFragmentByTag("fragment1")?.view != null }
        return main
    }

    fun <T : Activity> open(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return build(type, intent)
    }

    fun phone(a: ScanResultActivity): ScanResultActivity.CustomWebApp {
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return shadowOf(find(a.findViewById(R.id.webView))).getJavascriptInterface("Phone") as ScanResultActivity.CustomWebApp
    }

    // The title bar's scan opens the scanner and a push-stream page opens the scan result.
    @Test
    fun scanOpensScanResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = examTab()
        tap(main.window.decorView, "扫码")
        var scan: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        settle("scanner") { shadowOf(main).nextStartedActivityForResult?.also { scan = it } != null }
        assertEquals(CaptureActivity::class.java.name, scan!!.intent.component!!.className)
        shadowOf(main).receiveResult(scan!!.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", "$page?room=R101"))
        assertEquals("$page?room=R101", open(ScanResultActivity::class.java).intent.extras!!.getString("WebUrl"))
    }

    // A refused camera, then the result routing of each kind of code.
    @Test
    fun scanRouting() {
        val main = examTab()
        tap(main.window.decorView, "扫码")
        settle("permission asked") { shadowOf(main).lastRequestedPermission != null }
        val ask = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(-1))
        settle("denied") { texts(dialogRoot()).contains("请前往应用权限管理，打开相机") }

        val tab = main.supportFragmentManager.findFragmentByTag("fragment1") as HomeExamFragment
        val question = "http://127.0.0.1/h5/app-scan-qrcode-to-do-pic-question.html?data=" +
            "{\"num\":1,\"historyId\":\"H5001\",\"detailId\":\"D3001\",\"appointmentId\":\"A1001\",\"userId\":"
        fun route(code: String): Intent {
            tab.onActivityResult(1024, Activity.RESULT_OK, Intent().putExtra("codedContent", code))
            return shadowOf(app).nextStartedActivity
        }
        assertEquals(CustomWebActivity::class.java.name, route("http://127.0.0.1/h5/exam-photograph.html?id=1").component!!.className)
        assertEquals(PhotoQuestionActivity::class.java.name, route("$question\"S1001\"}").component!!.className)
        val other = route("$question\"S1002\"}")
        assertEquals(ScanTipsActivity::class.java.name, other.component!!.className)
        assertEquals("扫码错误，非学生本人扫码", other.getStringExtra("ErrorMsg"))
        assertEquals(ScanErrorActivity::class.java.name, route("https://example.com/").component!!.className)
        for (broken in listOf("http://127.0.0.1/h5/app-scan-qrcode-to-do-pic-question.html", question))
            assertEquals(ScanErrorActivity::class.java.name, route(broken).component!!.className)
    }

    // The page reports the room's code, the plan shows, Start opens video monitoring.
    @Test
    fun scanResultStartsMonitoring() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        signIn()
        ScanResultActivity.startActivity(app, page)
        val result = open(ScanResultActivity::class.java)
        phone(result).scanResult("EXAMROOM-R101")
        settle("plan") { texts(result.window.decorView).contains("考试科目  高等数学（1）") }
        assertTrue(texts(result.window.decorView).containsAll(listOf("考试计划  2024年秋季学期期末考试", "考试时长  90分钟")))
        tap(result.window.decorView, "开始考试")
        settle("monitoring") { result.isFinishing }
        val monitor = shadowOf(app).nextStartedActivity
        assertEquals(VideoMonitorActivity::class.java.name, monitor.component!!.className)
        assertEquals("A1002", monitor.getStringExtra("AppointmentId"))
        assertEquals(60, monitor.getIntExtra("PhotoTime", 0))
    }

    // A refused code (500) shows its title and reason on the tips screen.
    @Test
    fun refusedCodeShowsTips() {
        signIn()
        ScanResultActivity.startActivity(app, page)
        val result = open(ScanResultActivity::class.java)
        phone(result).scanResult("EXAMROOM-R102")
        settle("tips") { result.isFinishing }
        val shown = texts(open(ScanTipsActivity::class.java).window.decorView)
        assertTrue(shown.toString(), shown.contains("不在考试时间") && shown.any { it.startsWith("请在考试时间内扫码") })
    }
}
