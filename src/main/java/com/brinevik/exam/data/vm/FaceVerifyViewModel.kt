/*
 * Wraps FaceVerifyRepository for the face check screen. Each public call starts a coroutine
 * through launchUI, moves to Dispatchers.IO, and hands the repository the LiveData field that
 * carries that call's result, so observers read outcomes from the fields rather than from return
 * values.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.FaceInfoBean
import com.brinevik.exam.data.repository.FaceVerifyRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FaceVerifyViewModel(private val repository: FaceVerifyRepository) : BaseViewModel() {

    val mFaceInfoStatus = MutableLiveData<ListModel<FaceInfoBean>>()

    val mUpDateStatus = MutableLiveData<ListModel<Int>>()

    fun getFaceInfo() = launchUI {
        // The repository runs on an IO thread here, where LiveData.setValue is not allowed and
        // postValue is.
        withContext(Dispatchers.IO) {
            repository.getFaceInfo(mFaceInfoStatus)
        }
    }

    /**
     * 上传人脸核验信息
     */
    fun upFaceInfo(orderNo: String?, faceId: String?, verifyId: String?, faceState: String) = launchUI {
        // faceState must be given, while the three ids may be null and are passed through
        // unchanged.
        withContext(Dispatchers.IO) {
            repository.upFaceInfo(orderNo, faceId, verifyId, faceState, mUpDateStatus)
        }
    }
}
