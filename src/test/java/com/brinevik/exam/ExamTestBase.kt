package com.brinevik.exam

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.db.AppDatabase
import com.brinevik.exam.data.repository.LoginRepository
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.stub.server.ExamServiceStub
import com.brinevik.exam.util.DoubleClickUtil
import com.brinevik.exam.util.RSAUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files

/**
 * Runs the app as it joins itself (MyApplication, Koin, repositories, Retrofit) against the
 * exam-service stand-in, started on a free port for each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ExamTestBase {

    lateinit var server: ExamServiceStub

    companion object {
        private val sdcard = Files.createTempDirectory("sdcard")
    }

    @Before
    fun startServer() {
        server = ExamServiceStub.start(0)
        RetrofitUrlManager.getInstance().setGlobalDomain(server.url())
        // OSS over HTTPS through the stand-in's proxy entry, trusting its certificate. (Host names are checked as on a
        // device: Robolectric's default HostnameVerifier is Conscrypt's OkHostnameVerifier.)
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.httpsProxyPort().toString())
        System.setProperty("javax.net.ssl.trustStore", server.trustStore())
        System.setProperty("javax.net.ssl.trustStorePassword", ExamServiceStub.TRUST_PASSWORD)
        // The device's shared storage: mounted, one directory for the run (Constants keeps its paths from the first read).
        ShadowEnvironment.setExternalStorageDirectory(sdcard)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun stopAll() {
        // Activities left running would still hear the app-wide event bus in later tests.
        built.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        stopKoin()
        // The database singleton outlives the test's application: close it and drop it.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
        Constants.CanDo = true
        // The JS bridges' repeat guard remembers the last caller across tests: forget it.
        DoubleClickUtil::class.java.getDeclaredField("lastCaller").apply { isAccessible = true; set(null, null) }
        server.stop()
    }

    /** Runs the main looper until [done] holds, while the network and the database work. */
    fun waitFor(what: String = "condition", seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Signs in through the app's own login call, with the captcha the stand-in drew. */
    fun signIn(account: String = "gk2024001") {
        val source = RemoteDataSource()
        val image = runBlocking { source.getImageCode() } as ResultData.Success
        val code = server.captchaCode(image.data.uuid)
        runBlocking(Dispatchers.IO) {
            LoginRepository(source).login(account, RSAUtils.encrypt(Constants.key, "123456"), code, image.data.uuid, null)
        }
        setLoginState(true)
    }

    private val built = mutableListOf<ActivityController<out Activity>>()

    /** Creates and shows the activity; it is destroyed after the test. */
    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { built += it }.setup().get()

    fun <T : Activity> start(activity: Class<T>): T = build(activity)

    /** The activity the app started last, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from.application).nextStartedActivity
        if (intent?.component?.className != type.name) fail("expected ${type.simpleName}, got $intent")
        return build(type, intent)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Every text on screen, as a person would read it. */
    fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        else -> emptyList()
    }
}
