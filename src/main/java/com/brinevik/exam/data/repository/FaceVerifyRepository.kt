/*
 * Two face-verification calls against the remote data source, each reporting through an optional
 * LiveData. getFaceInfo fetches a FaceInfoBean and posts it as the success payload. upFaceInfo
 * submits a verification result and signals success only through showEnd, not through data. Both
 * post a loading state first, then one final state, and errors of type ErrorMessage also carry the
 * server code.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.FaceInfoBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class FaceVerifyRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getFaceInfo( listModel: MutableLiveData<ListModel<FaceInfoBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getFaceInfo()
        if (resultData is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
        } else if (resultData is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
        } else if (resultData is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message))
        }
    }

    /**
     * All four identifiers are nullable and are forwarded unchanged, in the same order, to the
     * remote call.
     */
    suspend fun upFaceInfo(orderNo: String?,faceId: String?,verifyId: String?,faceState: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.upFaceInfo(orderNo,faceId,verifyId,faceState)
        // The star projection matches any Success without reading its payload. Only showEnd is
        // posted, so the Int data stays unset.
        if (resultData is ResultData.Success<*>) {
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (resultData is ResultData.ErrorMessage) {
            // On failure the observer gets showError and, for ErrorMessage, errorCode. showSuccess
            // is never set by this method.
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
        } else if (resultData is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message))
        }
    }
}
