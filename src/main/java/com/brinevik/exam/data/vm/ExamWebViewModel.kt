/*
 * Runs two IO tasks inside launchUI on Dispatchers.IO: fetching STS upload parameters for an
 * appointment and writing a Bitmap to a file. The fetch hands mStsUploadParamStatus to the
 * repository for its result, while the bitmap save reports no outcome.
 */
package com.brinevik.exam.data.vm

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.repository.ExamWebRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExamWebViewModel(private val repository: ExamWebRepository) : BaseViewModel() {

    /**
     * 获取sts授权数据
     * @param appointmentId 预约ID
     */
    val mStsUploadParamStatus = MutableLiveData<ListModel<StsUploadParamBean>>()
    /**
     * A null appointmentId is passed on unchanged; the repository decides how to treat it.
     */
    fun getStsUploadParam(appointmentId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStsUploadParam(appointmentId, mStsUploadParamStatus)
        }
    }

    // 保存bitmap为文件
    fun saveBitmapToFile(bitmap: Bitmap, filePath: String) = launchUI {
        withContext(Dispatchers.IO) {
            var fos: FileOutputStream? = null
            try {
                // Overwrites any existing file; a missing parent directory is made first.
                fos = FileOutputStream(File(filePath).apply { parentFile?.mkdirs() })
                // PNG is lossless, so Bitmap.compress ignores the quality value 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // fos stays null if opening the file threw; closing in a separate try keeps a
                // close failure from escaping the coroutine.
                try {
                    fos?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
