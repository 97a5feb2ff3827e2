package com.brinevik.exam

import android.Manifest
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.db.AppDatabase
import com.brinevik.exam.ext.getLoginState
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ext.setToken
import com.brinevik.exam.ui.FaceVerifyActivity
import com.brinevik.exam.ui.LoginActivity
import com.brinevik.exam.util.ListModel
import com.brinevik.exam.util.safeApiCall
import com.google.gson.JsonParseException
import kotlinx.android.synthetic.main.activity_face_verify.*
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** Rules the jobs rest on: request error mapping, the 401 sign-out, the database migration. */
class RulesTest : ExamTestBase() {

    private fun http(code: Int, message: String) = HttpException(Response.error<Any>("".toResponseBody(null),
        okhttp3.Response.Builder().code(code).message(message).protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://127.0.0.1/").build()).build()))

    // safeApiCall turns every failure into ResultData.Error with its message (HTTP codes via convertStatusCode) and posts it.
    @Test
    fun safeApiCallMapsFailures() {
        val cases = listOf(
            UnknownHostException() to "未知请求异常", SocketTimeoutException() to "请求网络超时",
            http(500, "x") to "服务器好像出了点问题，请稍后再试", http(404, "x") to "请求地址不存在",
            http(403, "x") to "请求被服务器拒绝", http(307, "x") to "请求被重定向到其它页面", http(502, "Bad Gateway") to "Bad Gateway",
            JsonParseException("x") to "数据解析错误", JSONException("x") to "数据解析错误", IllegalStateException() to "未知错误")
        for ((e, message) in cases) {
            val model = MutableLiveData<ListModel<Int>>()
            val result = runBlocking { safeApiCall(model) { throw e } }
            assertEquals(ResultData.Error(e, message), result)
            waitFor("posted error") { model.value != null }
            assertEquals(message, model.value!!.showError)
        }
        assertEquals(ResultData.Success(1), runBlocking { safeApiCall<Int> { ResultData.Success(1) } })
    }

    // A 401 signs out: session cleared, Login opened over nothing, which shows the expired-session toast once.
    @Test
    fun unauthorizedSignsOut() {
        signIn("gk2024003")
        setToken("expired")
        val face = start(FaceVerifyActivity::class.java)
        shadowOf(face.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        face.tvStartVerify.performClick()
        waitFor("sign-out") { shadowOf(face.application).peekNextStartedActivity() != null }
        assertTrue(face.isFinishing)
        assertFalse(getLoginState())
        assertEquals("", getToken())
        val db = AppDatabase.getInstance().openHelper.readableDatabase
        waitFor("user cleared") { db.query("SELECT count(*) FROM User").use { it.moveToFirst(); it.getInt(0) } == 0 }
        next(face, LoginActivity::class.java)
        assertEquals("登录信息已过期，请重新登录", toast())
        val shown = ShadowToast.shownToastCount()
        start(LoginActivity::class.java)
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    // Migration 1->2 keeps the stored user and adds loginFace (1 for users stored under version 1).
    @Test
    fun migrationKeepsUserAndAddsLoginFace() {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("BrineVikExam.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE User (`key` INTEGER NOT NULL, studentId TEXT, studentName TEXT, examNo TEXT, " +
                    "state INTEGER NOT NULL, token TEXT, loginToken TEXT, PRIMARY KEY(`key`))")
            it.execSQL("INSERT INTO User VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf(1, "S1001", "林晓雨", "370201202400101", 0, "t", "lt"))
            it.version = 1
        }
        val db = AppDatabase.getInstance().openHelper.readableDatabase
        db.query("SELECT studentId, studentName, token, loginFace FROM User").use {
            assertTrue(it.moveToFirst())
            assertEquals(listOf("S1001", "林晓雨", "t", "1"), (0..3).map { i -> it.getString(i) })
        }
        assertEquals(2, db.version)
    }
}
