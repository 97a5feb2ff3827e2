package com.brinevik.exam

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ui.OpinionActivity
import com.brinevik.exam.util.CoCoUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Feedback with images uploaded, removable, sent with content and contact. */
class OpinionTest : ExamTestBase() {

    /** Taps "上传图片" and answers the system picker with a picture of [bytes]. */
    private fun addImage(a: Activity, bytes: ByteArray) {
        val upload = a.findViewById<View>(R.id.rlUploadImage)
        upload.setTag(R.id.triggerLastTimeKey, null)
        upload.performClick()
        answer(a, Intent.ACTION_GET_CONTENT, bytes)
    }

    private fun images(a: Activity) = a.findViewById<RecyclerView>(R.id.recycleView)

    // Two images uploaded, the first removed, content and contact submitted with the second.
    @Test
    fun feedbackReachesServer() {
        signIn()
        val op = start(OpinionActivity::class.java)
        for (n in 1..2) {
            addImage(op, byteArrayOf(n.toByte()))
            waitFor("image $n") { images(op).adapter!!.itemCount == n }
        }
        waitFor { images(op).findViewHolderForAdapterPosition(0) != null }
        images(op).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(1, images(op).adapter!!.itemCount)
        op.findViewById<EditText>(R.id.etContent).setText("希望增加夜间模式")
        op.findViewById<EditText>(R.id.etNum).setText("13800000009")
        op.findViewById<View>(R.id.tvStartVerify).performClick()
        waitFor("feedback") { server.feedbacks().isNotEmpty() }
        val fb = server.feedbacks()[0]
        assertEquals("希望增加夜间模式", fb["feedbackContent"].asString)
        assertEquals("13800000009", fb["contactNum"].asString)
        val files = fb["fileList"].asJsonArray
        assertEquals(1, files.size())
        assertArrayEquals(byteArrayOf(2), server.stored(files[0].asJsonObject["fileUrl"].asString))
        waitFor("closed") { op.isFinishing }
        assertEquals("您的意见反馈提交成功", toast())
    }

    // Rules: a seventh image is refused before the picker opens; empty content is refused and the screen stays.
    @Test
    fun sixImagesAtMostAndEmptyContentRefused() {
        signIn()
        val op = start(OpinionActivity::class.java)
        for (n in 1..6) {
            addImage(op, byteArrayOf(n.toByte()))
            waitFor("image $n") { images(op).adapter!!.itemCount == n }
        }
        val upload = op.findViewById<View>(R.id.rlUploadImage)
        upload.setTag(R.id.triggerLastTimeKey, null)
        upload.performClick()
        waitFor { true }
        assertEquals("最多可选择6张图片", toast())
        assertNull(shadowOf(op).peekNextStartedActivityForResult())
        op.findViewById<View>(R.id.tvStartVerify).performClick()
        waitFor("refusal") { toast() == "请输入反馈内容" }
        assertTrue(server.feedbacks().isEmpty())
        assertFalse(op.isFinishing)
    }

    // Rule: a photo taken through CoCoUtil gets its own file in the app folder, which stays a folder.
    @Test
    fun takenPhotoGetsOwnFile() {
        signIn()
        val op = start(OpinionActivity::class.java)
        CoCoUtil.takePhoto(op)
        answer(op, MediaStore.ACTION_IMAGE_CAPTURE, byteArrayOf(5))
        assertTrue(File(Constants.appRootPath).isDirectory)
        assertTrue(File(Constants.appRootPath).listFiles()!!.any { it.readBytes().contentEquals(byteArrayOf(5)) })
    }
}
