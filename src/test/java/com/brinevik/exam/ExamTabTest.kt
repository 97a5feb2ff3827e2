/*
 * Exercises the home exam tab against the test server: listing plan appointments, the other-times
 * dialog, switching plans, a failed refresh and its retry, and opening an item. The top-level
 * helpers find and tap on-screen text and reach the latest dialog. examTab signs in and waits for
 * the tab's list before each test uses it.
 */
package com.brinevik.exam

import android.Manifest
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamTime
import com.brinevik.exam.ui.ExamWebActivity
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.dialog.ExamOtherTimePlanDialog
import com.brinevik.exam.ui.fragment.HomeExamFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yzq.zxinglibrary.android.CaptureActivity
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate

/**
 * Each poll also advances the main looper by 50 ms, so delayed posts and animations move forward
 * while waiting.
 */
fun ExamTestBase.settle(what: String, done: () -> Boolean) =
    waitFor(what) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

/**
 * Finds the first shown TextView, depth first, whose text matches exactly, then clicks its nearest
 * ancestor that has a click listener. It throws if no such text is shown.
 */
fun tap(root: View, text: String) {
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var v = find(root) ?: throw AssertionError("no \"$text\" on screen")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/**
 * The window root of the most recently shown dialog, for reading or tapping its texts.
 */
fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

class ExamTabTest : ExamTestBase() {

    lateinit var main: MainActivity

    /**
     * Waits until the fragment tagged fragment1 has a view and at least one row is laid out.
     */
    fun examTab(): HomeExamFragment {
        signIn()
        main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.home_exam).performClick()
        var tab: HomeExamFragment? = null
        settle("exam tab") {
            tab = main.supportFragmentManager.findFragmentByTag("fragment1") as HomeExamFragment?
            tab?.view != null && rows(tab!!).isNotEmpty()
        }
        return tab!!
    }

    /**
     * Only the rows currently attached to the RecyclerView, not every adapter item.
     */
    fun rows(tab: HomeExamFragment): List<View> = tab.requireView().findViewById<RecyclerView>(R.id.recycleView)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    // The plan's appointments, other times, the plan picker and the plan's dates.
    @Test
    fun examTabListsPlanAppointments() {
        val tab = examTab()
        val view = tab.requireView()
        val shown = texts(view)
        assertTrue(shown.toString(), shown.containsAll(listOf("2024年秋季学期期末考试", "大学英语（2）", "高等数学（1）", "座位号：12", "状态：正在考试")))
        // The second row's other-time button opens the dialog listing its time slots and their
        // states.
        rows(tab)[1].findViewById<View>(R.id.tvOtherTime).performClick()
        settle("other times") { texts(dialogRoot()).containsAll(listOf("进行中", "未开始")) }
        ShadowDialog.getLatestDialog().dismiss()
        // A slot with both trailing values null shows no state. The expected text keeps the second
        // argument whole and only the time part of the first.
        ExamOtherTimePlanDialog(listOf(ExamTime("2024-12-20 11:00", "2024-12-20 09:00", null, null))).showInActivity(main)
        settle("slot without state") { texts(dialogRoot()).contains("2024-12-20 09:00~ 11:00") }
        ShadowDialog.getLatestDialog().dismiss()

        view.findViewById<View>(R.id.tv_plan).performClick()
        settle("plan picker") { texts(main.window.decorView).contains("2024年学位英语补考") }
        tap(main.window.decorView, "2024年学位英语补考")
        settle("other plan") { texts(view).contains("学位英语") }
        assertEquals("2024年学位英语补考", view.findViewById<TextView>(R.id.tv_plan).text.toString())

        view.findViewById<View>(R.id.tv_plan_calendar).performClick()
        // The second plan's dates are expected 10 and 12 days from today, formatted as ISO dates.
        val day = { n: Long -> LocalDate.now().plusDays(n).toString() }
        assertTrue(texts(dialogRoot()).toString(), texts(dialogRoot()).containsAll(listOf(
            "计划名称  2024年学位英语补考", "考试时间  ${day(10)}~${day(12)}", "计划状态  未开始")))
    }

    // A failed refresh shows the error, retry loads again.
    @Test
    fun refreshErrorAndRetry() {
        val tab = examTab()
        // Port 1 on the loopback address refuses connections, so the refresh fails.
        RetrofitUrlManager.getInstance().setGlobalDomain("http://127.0.0.1:1")
        tab.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        settle("error") { texts(tab.requireView()).contains("服务器好像出了点问题，请稍后再试") }
        RetrofitUrlManager.getInstance().setGlobalDomain(server.url())
        // The failure text is a tap target that reloads once the real server address is restored.
        tap(tab.requireView(), "加载失败，请点我重试")
        settle("list again") { texts(tab.requireView()).contains("高等数学（1）") }
    }

    // An item with wkClientType 4 opens the web exam, another opens the scanner.
    @Test
    fun itemOpensWebExamOrScanner() {
        // Camera permission is granted up front so the second row can open the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val tab = examTab()
        rows(tab)[0].performClick()
        val web = shadowOf(main.application).nextStartedActivity
        assertEquals(ExamWebActivity::class.java.name, web.component!!.className)
        assertEquals("A1001", web.getStringExtra("AppointmentId"))
        rows(tab)[1].performClick()
        // The scanner is started for a result from the activity, unlike the web exam, which is
        // read from the application's started intents.
        assertEquals(CaptureActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    // Rule: only grade states 3, 5 and 6 count as having sat the exam.
    @Test
    fun isExam() {
        // A null gradeState is written into the JSON as null, so the unset case is checked too.
        val sat = listOf(1, 2, 3, 4, 5, 6, null).filter {
            GsonUtils.fromJson("{\"gradeState\":$it}", ExamAppointmentBean::class.java).isExam()
        }
        assertEquals(listOf(3, 5, 6), sat)
    }
}
