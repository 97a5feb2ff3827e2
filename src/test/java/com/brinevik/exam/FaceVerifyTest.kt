package com.brinevik.exam

import android.Manifest
import com.brinevik.exam.ext.getLoginState
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.FaceVerifyActivity
import com.brinevik.exam.ui.FaceVerifyFailActivity
import com.brinevik.exam.ui.FaceVerifySucActivity
import com.brinevik.exam.ui.MainActivity
import kotlinx.android.synthetic.main.activity_face_verify.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Face verification stops at the SDK's refusal; behind it the upload routes to the fail or success screen. */
class FaceVerifyTest : ExamTestBase() {

    private fun verify(): FaceVerifyActivity {
        signIn("gk2024003")
        setLoginState(false) // as Login leaves a face-check account
        val face = start(FaceVerifyActivity::class.java)
        shadowOf(face.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        waitFor("name") { face.tvName.text == "姓名：孙雅婷" }
        face.tvStartVerify.performClick()
        waitFor("SDK refusal") { toast() == "刷脸初始化失败，请试试重新登录" }
        return face
    }

    private fun routed(face: FaceVerifyActivity) = waitFor("route") { shadowOf(face.application).peekNextStartedActivity() != null }

    // The SDK's own result callback (refused by the stand-in) uploads "3" and opens the fail screen.
    @Test
    fun failedCheckUploadsAndOpensFail() {
        val face = verify()
        FaceVerifyActivity::class.java.getDeclaredMethod("openFaceVerify").apply { isAccessible = true }.invoke(face)
        routed(face)
        next(face, FaceVerifyFailActivity::class.java)
        assertEquals("3", server.student("gk2024003")["faceState"].asString)
        assertFalse(getLoginState())
    }

    // A passed check (as the SDK callback reports it) uploads "2", signs in and opens the success screen, which leads to Main.
    @Test
    fun passedCheckUploadsAndOpensSuccess() {
        val face = verify()
        val info = face.mViewModel.mFaceInfoStatus.value!!.showSuccess!!
        FaceVerifyActivity::class.java.getDeclaredField("mFlag").apply { isAccessible = true }.setBoolean(face, true)
        face.mViewModel.upFaceInfo(info.orderNo, info.faceId, info.verifyId, "2")
        routed(face)
        val suc = next(face, FaceVerifySucActivity::class.java)
        assertEquals("2", server.student("gk2024003")["faceState"].asString)
        assertTrue(getLoginState())
        suc.findViewById<android.view.View>(R.id.tvToMain).performClick()
        next(suc, MainActivity::class.java)
    }
}
