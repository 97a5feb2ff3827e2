package com.brinevik.exam

import android.Manifest
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ext.getLoginState
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ext.setLoginToken
import com.brinevik.exam.ui.ForgetPasswordActivity
import com.brinevik.exam.ui.LoginActivity
import com.brinevik.exam.ui.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The shown dialog holding [text], once there is one. */
fun ExamTestBase.dialogWith(text: String): Dialog {
    waitFor(text) { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains(text) } == true }
    return ShadowDialog.getLatestDialog()
}

/** The class of the activity the app started last. */
fun startedNext(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

/** Jobs 6 and 8: Main, its tabs behind the other-login check, and the refer tab. */
class MainTest : ExamTestBase() {

    private fun main(): MainActivity {
        signIn()
        return start(MainActivity::class.java)
    }

    private fun MainActivity.tab(i: Int) = supportFragmentManager.findFragmentByTag("fragment$i")

    // The start renews the token; a tapped tab shows once the other-login check passes.
    @Test
    fun tabsSwitchAfterLoginCheck() {
        signIn()
        val old = getToken()
        val main = start(MainActivity::class.java)
        waitFor("token renewed") { getToken() != old }
        assertTrue(main.tab(0)!!.isVisible)
        main.findViewById<View>(R.id.home_me).performClick()
        waitFor("mine tab") { main.tab(2)?.isVisible == true }
        assertTrue(main.tab(0)!!.isHidden)
        main.findViewById<View>(R.id.home_refer).performClick()
        waitFor("refer tab") { main.tab(0)?.isVisible == true }
        assertTrue(main.tab(2)!!.isHidden)
    }

    // After a sign-in on another device a tab tap shows the notice instead; "重新登录" signs out.
    @Test
    fun otherDeviceTabShowsNotice() {
        val main = main()
        server.signIn("gk2024001", "other-device")
        main.findViewById<View>(R.id.home_exam).performClick()
        val notice = dialogWith("下线通知")
        assertNull(main.tab(1))
        tap(notice.window!!.decorView, "重新登录")
        assertEquals(LoginActivity::class.java.name, startedNext())
        assertFalse(getLoginState())
    }

    // The exam tab's scan asks too: after a sign-in elsewhere it gets the notice, no scanner;
    // "修改密码" opens Login and Forget.
    @Test
    fun otherDeviceScanShowsNotice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = main()
        main.findViewById<View>(R.id.home_exam).performClick()
        waitFor("exam tab") { main.tab(1)?.isVisible == true }
        server.signIn("gk2024001", "other-device")
        tap(main.window.decorView, "扫码")
        val notice = dialogWith("下线通知")
        assertNull(shadowOf(main).nextStartedActivityForResult)
        tap(notice.window!!.decorView, "修改密码")
        assertEquals(ForgetPasswordActivity::class.java.name, startedNext())
        assertEquals(LoginActivity::class.java.name, startedNext())
    }

    // A refused token renewal (401) signs out as an expired session.
    @Test
    fun refusedRenewalSignsOut() {
        signIn()
        setLoginToken("expired")
        start(MainActivity::class.java)
        waitFor("sign-out") { !getLoginState() }
        assertEquals(LoginActivity::class.java.name, startedNext())
        assertTrue(MMKV.defaultMMKV().getBoolean(Constants.login_timeout, false))
    }

    // The refer tab lists the guide entries with their texts.
    @Test
    fun referTabListsGuide() {
        val main = main()
        val list = main.tab(0)!!.requireView().findViewById<RecyclerView>(R.id.recycleView)
        waitFor("refer list") { list.childCount > 0 }
        assertEquals(main.resources.getStringArray(R.array.refer_name).size, list.adapter!!.itemCount)
        val first = listOf(main.resources.getStringArray(R.array.refer_name)[0], main.resources.getStringArray(R.array.refer_content)[0])
        assertTrue(texts(list.getChildAt(0)).containsAll(first))
    }
}
