/*
 * Checks the picture question screen: the saved answer it shows, photos taken and uploaded, photos
 * removed, the submit, and the switch back to editing. Before each test a student is signed in and
 * camera and storage are granted. open() starts the screen with a PicQuestionBean and waits until
 * the view model holds both the upload keys and the saved answer. The tests answer the camera
 * intent with bytes or with null and then compare the AddImageView items, the toasts, the server's
 * stored answer and file bytes, and the web view's last loaded URL.
 */
package com.brinevik.exam

import android.Manifest
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brinevik.exam.data.bean.PicQuestionBean
import com.brinevik.exam.data.bean.QuestionAnswerBean
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.ui.PhotoQuestionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.simple.view.AddImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The picture question: saved answer, photos to OSS, removal, submit and "返回修改". */
class PhotoQuestionTest : ExamTestBase() {

    /**
     * Runs before every test, so the camera is granted and the photo steps are not stopped by a
     * permission request.
     */
    @Before
    fun signedInWithCamera() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Opens the screen for one question (its fourth bean field) and returns it once both loads
     * have ended.
     */
    private fun open(detailId: String): PhotoQuestionActivity {
        PhotoQuestionActivity.startActivity(RuntimeEnvironment.getApplication(), PicQuestionBean(1, "S1001", "H5001", detailId, "A1001"))
        return opened(PhotoQuestionActivity::class.java).also { pq ->
            waitFor("keys and answer") {
                // Both must be present; a photo taken before the upload keys arrive fails, as
                // photoWithoutUploadKeys shows.
                pq.mViewModel.mStsUploadParamStatus.value?.showSuccess != null && pq.mViewModel.mQuestionAnswerStatus.value?.showSuccess != null
            }
        }
    }

    /**
     * The grid's items are the URLs of the photos it shows.
     */
    private fun grid(pq: PhotoQuestionActivity) = pq.findViewById<AddImageView>(R.id.addImageView)

    // The saved answer shows, a new photo goes to OSS, the old one is removed, the submit saves and answers the page.
    @Test
    fun photoAnswerSubmitted() {
        val old = "https://photo-bucket.oss.example/exam_cloud/old.png"
        runBlocking(Dispatchers.IO) {
            // Saves an answer for D3001 and H5001 ahead of time, running on the IO dispatcher and
            // finishing before the screen opens, so the screen loads it.
            RemoteDataSource().saveOneQuestionAnswer("Q9001", "H5001", "8", "D3001", "R7001", listOf(QuestionAnswerBean(old)), listOf())
        }
        val pq = open("D3001")
        val submit = pq.findViewById<TextView>(R.id.tvSubmit)
        assertTrue(texts(pq.window.decorView).contains("拍照题，第1题"))
        // The grid starts with exactly the saved URL.
        assertEquals(listOf(old), grid(pq).items)
        // Tapping the grid's last child starts the camera for a new photo.
        grid(pq).getChildAt(grid(pq).childCount - 1).performClick()
        answer(pq, MediaStore.ACTION_IMAGE_CAPTURE, byteArrayOf(9, 8))
        // The grid then holds 2 items: the old URL and the new upload.
        waitFor("photo") { grid(pq).items.size == 2 }
        (grid(pq).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Before this tap, the old photo (the first cell) was removed through its second child
        // view.
        submit.performClick()
        waitFor("saved") { toast() == "提交成功" }
        val saved = server.answer("D3001", "H5001")!!
        // Only 1 URL is saved, so the removed old photo was not sent.
        assertEquals(1, saved.size())
        val url = saved[0].asJsonObject["url"].asString
        // The bytes behind the saved URL are the 9, 8 given to the camera, so the photo itself
        // reached storage.
        assertArrayEquals(byteArrayOf(9, 8), server.stored(url))
        // The answer is also passed to the page as a javascript appCallback call of type
        // PhotoQuestionAnswer that carries the new URL.
        assertTrue(web(pq).lastLoadedUrl.startsWith("javascript:appCallback('{\"type\":\"PhotoQuestionAnswer\""))
        assertTrue(web(pq).lastLoadedUrl.contains(url))
        // After a submit the button offers "返回修改", and the grid refuses new photos with a toast
        // until that button is tapped.
        assertEquals("返回修改", submit.text)
        grid(pq).getChildAt(grid(pq).childCount - 1).performClick()
        assertEquals("请先点击下方 返回修改 按钮", toast())
        submit.performClick()
        // Tapping it again turns the button back into "提交答案".
        assertEquals("提交答案", submit.text)
    }

    // Rules: an empty grid is not submitted, a cancelled camera is told, removing the last photo brings the placeholder back.
    @Test
    fun emptyGridRules() {
        // D3002 has no saved answer here, so the empty placeholder shows.
        val pq = open("D3002")
        val add = pq.findViewById<View>(R.id.llAdd)
        assertEquals(View.VISIBLE, add.visibility)
        pq.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting an empty grid is refused with this toast.
        assertEquals("请点击拍照上传答案", toast())
        add.performClick()
        // A null camera answer acts as a cancelled capture, which the screen reports with the
        // toast waited for below.
        answer(pq, MediaStore.ACTION_IMAGE_CAPTURE, null)
        waitFor("cancel told") { toast() == "拍照出错，请重试" }
        add.performClick()
        answer(pq, MediaStore.ACTION_IMAGE_CAPTURE, byteArrayOf(1))
        waitFor("photo") { grid(pq).items.size == 1 }
        // With 1 photo in the grid, the placeholder is hidden.
        assertEquals(View.GONE, add.visibility)
        (grid(pq).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        waitFor("placeholder") { add.visibility == View.VISIBLE }
        // Once the last photo is removed, the grid hides and the placeholder returns.
        assertEquals(View.GONE, grid(pq).visibility)
        // Nothing was submitted, so the server still holds no answer for D3002.
        assertNull(server.answer("D3002", "H5001"))
    }

    // Rule: a photo taken while the upload keys are missing (their fetch refused) is told as failed.
    @Test
    fun photoWithoutUploadKeys() {
        // Opens with A9999, for which the test expects the upload-key fetch to fail.
        PhotoQuestionActivity.startActivity(RuntimeEnvironment.getApplication(), PicQuestionBean(1, "S1001", "H5001", "D3002", "A9999"))
        val pq = opened(PhotoQuestionActivity::class.java)
        // Waits for the error state instead of a success state, so the photo below is taken
        // without upload keys.
        waitFor("keys refused") { pq.mViewModel.mStsUploadParamStatus.value?.showError != null }
        pq.findViewById<View>(R.id.llAdd).performClick()
        answer(pq, MediaStore.ACTION_IMAGE_CAPTURE, byteArrayOf(1))
        waitFor("failure told") { toast() == "上传照片失败，请重试" }
        // The failed upload adds nothing to the grid.
        assertTrue(grid(pq).items.isEmpty())
    }
}
