package com.brinevik.exam

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.db.AppDatabase
import com.brinevik.exam.ext.getLoginState
import com.brinevik.exam.ui.AccountSettingsActivity
import com.brinevik.exam.ui.LoginActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Account settings, the change-phone popup and signing out. */
class AccountSettingsTest : ExamTestBase() {

    lateinit var controller: ActivityController<AccountSettingsActivity>
    lateinit var screen: AccountSettingsActivity

    private fun settings() {
        signIn()
        controller = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup()
        screen = controller.get()
        waitFor("user info") { texts(screen.window.decorView).joinToString().let { t -> listOf("林晓雨", "370201202400101", "13800000001", "市南学习中心").all { it in t } } }
    }

    @After
    fun close() {
        if (!screen.isDestroyed) controller.pause().stop().destroy()
    }

    private fun openPopup() {
        screen.findViewById<View>(R.id.stvModify).performClick()
        waitFor("popup") { screen.findViewById<View>(R.id.etPhone)?.isShown == true }
    }

    /** Types into the popup's fields, then taps [button] (a while after any earlier tap on it). */
    private fun type(phone: String?, code: String?, button: Int) {
        phone?.let { screen.findViewById<TextView>(R.id.etPhone).text = it }
        code?.let { screen.findViewById<TextView>(R.id.etCode).text = it }
        screen.findViewById<View>(button).apply { setTag(R.id.triggerLastTimeKey, null) }.performClick()
    }

    private fun title() = screen.findViewById<TextView>(R.id.tvTitle).text.toString()

    // The current phone's code passes the check, the new phone binds with its code, then Login.
    @Test
    fun changePhoneBindsNewAndSignsOut() {
        settings()
        openPopup()
        type("13800000001", null, R.id.stvCode)
        waitFor("code sent") { toast() == "发送短信成功，请注意查收" }
        type(null, server.smsCode("13800000001"), R.id.sbConfirm)
        waitFor("step two") { title() == "绑定新手机号" }
        type("13900000009", null, R.id.stvCode)
        waitFor("new code sent") { server.smsCode("13900000009") != null }
        type(null, server.smsCode("13900000009"), R.id.sbConfirm)
        waitFor("signed out") { !getLoginState() }
        assertEquals(LoginActivity::class.java.name, startedNext())
        assertEquals("13900000009", server.student("gk2024001")!!.get("phone").asString)
        controller.pause().stop().destroy() // the finished screen goes while the code's countdown still runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    // An empty phone sends nothing; a wrong code or another phone stays on the check; close shuts the popup.
    @Test
    fun checkStepRefusals() {
        settings()
        openPopup()
        type("", null, R.id.stvCode)
        assertEquals("请输入手机号", toast())
        type("13800000001", "000000", R.id.sbConfirm)
        waitFor("refused") { toast() == "验证码错误或已失效" }
        type("13800000003", "000000", R.id.sbConfirm)
        waitFor("refused") { toast() == "手机号与绑定手机号不一致" }
        assertEquals("验证原手机号", title())
        // a second code 30 s into the countdown starts it over
        type("13800000001", null, R.id.stvCode)
        waitFor("code sent") { toast() == "发送短信成功，请注意查收" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val sent = ShadowToast.shownToastCount()
        type(null, null, R.id.stvCode)
        waitFor("sent again") { ShadowToast.shownToastCount() > sent }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(screen.findViewById<TextView>(R.id.stvCode).text.endsWith("秒后重新获取"))
        screen.findViewById<View>(R.id.ivClose).performClick()
        waitFor("closed") { screen.findViewById<View>(R.id.etPhone) == null }
    }

    // The sign-out dialog: "取消" keeps the session, "确定" signs out to Login (not as an expired session), the stored user goes.
    @Test
    fun signOutDialog() {
        settings()
        screen.findViewById<View>(R.id.sbLogOut).performClick()
        tap(dialogWith("确定要退出当前账号吗？").window!!.decorView, "取消")
        assertTrue(getLoginState())
        assertNull(startedNext())
        screen.findViewById<View>(R.id.sbLogOut).performClick()
        tap(dialogWith("确定要退出当前账号吗？").window!!.decorView, "确定")
        assertFalse(getLoginState())
        assertEquals(LoginActivity::class.java.name, startedNext())
        assertFalse(MMKV.defaultMMKV().getBoolean(Constants.login_timeout, false))
        waitFor("stored user gone") { AppDatabase.getInstance().openHelper.readableDatabase.query("select * from User").use { it.count == 0 } }
    }
}
