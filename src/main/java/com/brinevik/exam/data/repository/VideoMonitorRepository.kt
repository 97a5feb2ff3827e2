/*
 * Wraps six RemoteDataSource calls, each mapping a ResultData onto a ListModel that is posted to a
 * LiveData the caller owns. Four of them are typed ListModel<Int> and tell the observer only
 * whether the call succeeded. The other two forward the response object through showSuccess. Every
 * method keeps a coded error (ErrorMessage, with errorCode) separate from a plain Error, which
 * leaves errorCode unset. No order between the calls is enforced here, and the repository holds no
 * state beyond the data source.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.PublicIpBean
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.bean.body.AppInfoBody
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * Every method posts a loading state, awaits the remote call, then posts one final state. Methods
 * typed ListModel<Int> never forward response data; showEnd = true is the only success signal.
 */
class VideoMonitorRepository(
    private val remoteDataSource: RemoteDataSource
) {

    /**
     * 保存App信息
     * @param body
     * @param listModel
     */
    suspend fun saveAppInfo(
        body: AppInfoBody,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // The loading state is posted before the await, so if the remote call throws, for example
        // when the coroutine is cancelled, no final state follows and the observer is left holding
        // showLoading = true.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // Success carries no payload to the observer, so observers should check showEnd rather
        // than data.
        when (val data = remoteDataSource.saveAppInfo(body)) {
            is ResultData.Success -> listModel?.postValue(
                ListModel(
                    showEnd = true,
                    showLoading = false
                )
            )
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    errorCode = data.code,
                    showLoading = false
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    showLoading = false
                )
            )
        }
    }

    /**
     * 上报推送成功
     * @param qrCode
     * @param listModel
     */
    suspend fun pushSuccess(
        qrCode: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // The success payload is dropped, and showSuccess is not set. A null qrCode is passed
        // straight to the data source, because this method does no check of its own.
        when (val data = remoteDataSource.pushSuccess(qrCode)) {
            is ResultData.Success -> listModel?.postValue(
                ListModel(
                    showEnd = true,
                    showLoading = false
                )
            )
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    errorCode = data.code,
                    showLoading = false
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    showLoading = false
                )
            )
        }
    }

    /**
     * 把系统信息推送到服务器
     * @param msg 系统信息
     */
    suspend fun setVideoAppClientMsg(
        appointmentId: String?,
        msg: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // A null listModel skips all three posts, but the message is still sent, so a caller can
        // fire it without observing the result.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // appointmentId and msg reach the data source exactly as given, and neither is checked for
        // null or blank here.
        when (val data = remoteDataSource.setVideoAppClientMsg(appointmentId, msg)) {
            is ResultData.Success -> listModel?.postValue(
                ListModel(
                    showEnd = true,
                    showLoading = false
                )
            )
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    errorCode = data.code,
                    showLoading = false
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    showLoading = false
                )
            )
        }
    }

    /**
     * 获取上传照片的凭据
     * @param appointmentId 预约ID
     */
    suspend fun getStsUploadParam(
        appointmentId: String?,
        listModel: MutableLiveData<ListModel<StsUploadParamBean>>?
    ) {
        // The loading post happens before any argument is used, so even a null appointmentId
        // produces a loading state followed by whatever the data source returns.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // Unlike the Int-typed methods, this forwards data.data, the upload credentials, through
        // showSuccess. The observer must read it from there because showEnd is never set on this
        // path.
        when (val data = remoteDataSource.getStsUploadParam(appointmentId)) {
            is ResultData.Success -> listModel?.postValue(
                ListModel(
                    showSuccess = data.data,
                    showLoading = false
                )
            )
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    errorCode = data.code,
                    showLoading = false
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    showLoading = false
                )
            )
        }
    }

    /**
     * 保存照片地址
     * @param appointmentId
     * @param imageUrl
     * @param listModel
     */
    suspend fun savePhoneImg(
        appointmentId: String?,
        imageUrl: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // Both identifiers go through unvalidated, and the observer cannot tell which imageUrl a
        // given showEnd belongs to if several calls share the LiveData.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // Success posts only showEnd; imageUrl is not echoed back.
        when (val data = remoteDataSource.savePhoneImg(appointmentId, imageUrl)) {
            is ResultData.Success -> listModel?.postValue(
                ListModel(
                    showEnd = true,
                    showLoading = false
                )
            )
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    errorCode = data.code,
                    showLoading = false
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    showLoading = false
                )
            )
        }
    }

    /**
     * 获取设置平台的公网IP
     */
    suspend fun getPublicIp(
        listModel: MutableLiveData<ListModel<PublicIpBean>>?
    ) {
        // Takes no request argument, so the LiveData is the only input; with a null one, the
        // fetched PublicIpBean is discarded.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // Maps results the same way as getStsUploadParam: the PublicIpBean goes to showSuccess,
        // and errors go to showError, with errorCode filled only for ErrorMessage.
        when (val data = remoteDataSource.getPublicIp()) {
            is ResultData.Success -> listModel?.postValue(
                ListModel(
                    showSuccess = data.data,
                    showLoading = false
                )
            )
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    errorCode = data.code,
                    showLoading = false
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showError = data.message,
                    showLoading = false
                )
            )
        }
    }

}
