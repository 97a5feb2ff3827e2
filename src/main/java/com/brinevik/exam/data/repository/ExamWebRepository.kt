/*
 * Requests temporary upload parameters for one appointment and reports them through an optional
 * LiveData. It follows the same sequence: loading first, then success with a StsUploadParamBean,
 * or an error with its message and optional code. A null listModel suppresses all posts but not
 * the request.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class ExamWebRepository(private val remoteDataSource: RemoteDataSource) {


    /**获取视频上传临时密钥
     * appointmentId：预约计划表id
     * data类型为StsUploadParamBean
     * */
    suspend fun getStsUploadParam(appointmentId:String?,listModel: MutableLiveData<ListModel<StsUploadParamBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // appointmentId is forwarded unchanged, including null. No check is made here.
        val resultData = remoteDataSource.getStsUploadParam(appointmentId)
        if (resultData is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
        } else if (resultData is ResultData.ErrorMessage) {
            // The server code is forwarded so observers can tell error kinds apart. The Error
            // branch below supplies only a message.
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
        } else if (resultData is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message))
        }
    }
}
