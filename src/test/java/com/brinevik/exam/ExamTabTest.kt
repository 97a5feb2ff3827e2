package com.brinevik.exam

import android.Manifest
import android.os.Looper.getMainLooper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brinevik.exam.ui.ExamWebActivity
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.fragment.HomeExamFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yzq.zxinglibrary.android.CaptureActivity
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate

class ExamTabTest : ExamTestBase() {

    lateinit var main: MainActivity

    /** Signs in, opens Main and taps the exam tab; returns the tab once [ready] holds. */
    fun examTab(ready: (HomeExamFragment) -> Boolean = { rows(it).isNotEmpty() }): HomeExamFragment {
        signIn()
        main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.home_exam).performClick()
        var tab: HomeExamFragment? = null
        waitFor("exam tab") {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            tab = main.supportFragmentManager.findFragmentByTag("fragment1") as HomeExamFragment?
            tab?.view != null && ready(tab!!)
        }
        return tab!!
    }

    fun rows(tab: HomeExamFragment): List<View> = tab.requireView().findViewById<RecyclerView>(R.id.recycleView)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    // Job 9: the plan's appointments, other times, plan picker and plan dates.
    @Test
    fun examTabListsPlanAppointments() {
        val tab = examTab()
        assertEquals("2024年秋季学期期末考试", tab.requireView().findViewById<android.widget.TextView>(R.id.tv_plan).text.toString())
        val shown = texts(tab.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("大学英语（2）", "高等数学（1）", "计算机应用基础", "状态：正在考试", "状态：待阅卷")))
        rows(tab)[1].findViewById<View>(R.id.tvOtherTime).performClick()
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("进行中", "未开始")))
        ShadowDialog.getLatestDialog().dismiss()

        tab.requireView().findViewById<View>(R.id.tv_plan).performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        val popup = main.window.decorView.rootView
        println(texts(popup))
    }
}
