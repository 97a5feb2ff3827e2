package com.brinevik.exam

import android.os.Looper.getMainLooper
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.VideoMonitorActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class VideoMonitorTest : ExamTestBase() {

    // Job 12: monitoring reports its push and app info, stores a photo every photoTime, and exits to Main.
    @Test
    fun monitoringReportsPhotographsAndExits() {
        signIn()
        val main = start(MainActivity::class.java)
        val push = (runBlocking { RemoteDataSource().getPushUrl("EXAMROOM-R101") } as ResultData.Success<PushBean>).data
        VideoMonitorActivity.startActivity(main, push.pushUrl, "EXAMROOM-R101", push.appointmentId, push.planId, push.photoTime)
        val monitor = next(main, VideoMonitorActivity::class.java)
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
        waitFor("exit") { monitor.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(monitor.application).nextStartedActivity.component!!.className)
    }
}
