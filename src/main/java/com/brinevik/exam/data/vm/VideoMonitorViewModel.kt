/*
 * Lets a screen start six repository requests and watch how they turn out. Each public method
 * starts a coroutine through a BaseViewModel helper and runs the repository call. It passes the
 * call one MutableLiveData, which the repository fills with a ListModel result. Observers
 * subscribe to a field, then call the matching method, because no method returns data directly.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.PublicIpBean
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.bean.body.AppInfoBody
import com.brinevik.exam.data.repository.VideoMonitorRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoMonitorViewModel(private val repository: VideoMonitorRepository) : BaseViewModel() {
    /**
     * Each field goes to exactly one repository method, so repeated calls of that method report
     * into the same field.
     */
    val mSaveAppInfoStatus = MutableLiveData<ListModel<Int>>()
    val mPushStatus = MutableLiveData<ListModel<Int>>()
    val mPushMsgStatus = MutableLiveData<ListModel<Int>>()
    val mStsUploadParamStatus = MutableLiveData<ListModel<StsUploadParamBean>>()
    val mSavePhoneImgStatus = MutableLiveData<ListModel<Int>>()
    val mIpStatus = MutableLiveData<ListModel<PublicIpBean>>()
    fun saveAppInfo(body: AppInfoBody) = launchUI {
        // The repository call runs on Dispatchers.IO. MutableLiveData.setValue must run on the
        // main thread, so writes made inside this block have to use postValue.
        withContext(Dispatchers.IO) {
            repository.saveAppInfo(body, mSaveAppInfoStatus)
        }
    }

    fun pushSuccess(qrCode: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.pushSuccess(qrCode, mPushStatus)
        }
    }

    fun setVideoAppClientMsg(appointmentId: String?, msg: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.setVideoAppClientMsg(appointmentId, msg, mPushMsgStatus)
        }
    }

    fun getStsUploadParam(appointmentId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStsUploadParam(appointmentId, mStsUploadParamStatus)
        }
    }

    fun savePhoneImg(appointmentId: String?, imageUrl: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.savePhoneImg(appointmentId, imageUrl, mSavePhoneImgStatus)
        }
    }

    /**
     * Unlike the other methods, this one has no withContext switch, so the thread it runs on
     * depends on launchIO alone.
     */
    fun getPublicIp() = launchIO {
        repository.getPublicIp(mIpStatus)
    }
}
