package com.brinevik.exam

import android.os.Bundle
import android.os.Looper.getMainLooper
import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.PublicIpBean
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.VideoMonitorRepository
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.VideoMonitorActivity
import com.brinevik.exam.util.ListModel
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import kotlinx.coroutines.runBlocking
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class VideoMonitorTest : ExamTestBase() {

    lateinit var main: MainActivity

    fun monitor(): VideoMonitorActivity {
        signIn()
        main = start(MainActivity::class.java)
        val push = (runBlocking { RemoteDataSource().getPushUrl("EXAMROOM-R101") } as ResultData.Success<PushBean>).data
        VideoMonitorActivity.startActivity(main, push.pushUrl, "EXAMROOM-R101", push.appointmentId, push.planId, push.photoTime)
        return next(main, VideoMonitorActivity::class.java)
    }

    /** The monitor closes onto the Main screen under it: no second Main is started. */
    private fun endsOnOneMain(monitor: VideoMonitorActivity) {
        waitFor("exit") { monitor.isFinishing }
        assertFalse(main.isFinishing)
        assertNull(shadowOf(monitor.application).nextStartedActivity)
    }

    // Monitoring reports its push and app info, stores a photo every photoTime, and exits to Main.
    @Test
    fun monitoringReportsPhotographsAndExits() {
        val monitor = monitor()
        waitFor("push, app info and upload keys") {
            server.pushSuccesses().size == 1 && server.appInfos().size == 1 && server.clientMsgs().size == 1 &&
                monitor.mViewModel.mStsUploadParamStatus.value?.showSuccess != null
        }
        assertEquals("A1002", server.pushSuccesses()[0]["appointmentId"].asString)
        assertEquals("127.0.0.1", server.appInfos()[0]["ipAddress"].asString)
        assertEquals("推流成功", server.clientMsgs()[0]["msg"].asString)

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitFor("photo") { server.savedPhotos().isNotEmpty() }
        assertTrue(server.savedPhotos()[0].toString(), server.savedPhotos()[0]["uploaded"].asBoolean)

        monitor.onBackPressed()
        tap(dialogRoot(), "确定")
        endsOnOneMain(monitor)
    }

    // When the pusher reports the push has ended, ExamOverDialog tells the student and leads back to Main.
    @Test
    fun endedPushShowsExamOver() {
        val monitor = monitor()
        waitFor("push") { server.pushSuccesses().size == 1 }
        val pusher = monitor.javaClass.getDeclaredField("mLivePusher\$delegate").run { isAccessible = true; (get(monitor) as Lazy<*>).value!! }
        val listener = pusher.javaClass.getDeclaredField("listener").run { isAccessible = true; get(pusher) as ITXLivePushListener }
        listener.onPushEvent(TXLiveConstants.PUSH_ERR_NET_DISCONNECT, Bundle().apply { putString(TXLiveConstants.EVT_DESCRIPTION, "推流断开") })
        waitFor("client message") { server.clientMsgs().any { it["msg"].asString == "推流断开" } }
        assertTrue(texts(dialogRoot()).contains("本场考试已结束"))
        tap(dialogRoot(), "确定")
        endsOnOneMain(monitor)
    }

    // Rule: a failed public-IP look-up ends loading with its error.
    @Test
    fun publicIpFailureIsReported() {
        RetrofitUrlManager.getInstance().setGlobalDomain("http://127.0.0.1:1")
        val status = MutableLiveData<ListModel<PublicIpBean>>()
        runBlocking { VideoMonitorRepository(RemoteDataSource()).getPublicIp(status) }
        waitFor("error") { status.value?.showError != null }
        assertFalse(status.value!!.showLoading)
    }
}
