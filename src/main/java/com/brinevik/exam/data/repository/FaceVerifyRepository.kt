package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.FaceInfoBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class FaceVerifyRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Same loading, then result posting as the other repositories. Success carries a FaceInfoBean
     * as data.
     */
    suspend fun getFaceInfo( listModel: MutableLiveData<ListModel<FaceInfoBean>>?) {
        listModel?.postValue(ListModel(isLoading = true))
        val resultData = remoteDataSource.getFaceInfo()
        if (resultData is ResultData.Success) {
            listModel?.postValue(ListModel(data = resultData.data, isLoading = false))
        } else if (resultData is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(isLoading = false, errorText = resultData.message, errorCode = resultData.code))
        } else if (resultData is ResultData.Error) {
            listModel?.postValue(ListModel(isLoading = false, errorText = resultData.message))
        }
    }

    suspend fun upFaceInfo(orderNo: String,faceId: String,verifyId: String,faceState: String, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(isLoading = true))
        val resultData = remoteDataSource.upFaceInfo(orderNo,faceId,verifyId,faceState)
        // The star projection matches any Success without reading its payload. Only isSuccess is
        // posted, so the Int data stays unset.
        if (resultData is ResultData.Success<*>) {
            listModel?.postValue(ListModel(isLoading = false, isSuccess = true))
        } else if (resultData is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(isLoading = false, errorText = resultData.message, errorCode = resultData.code))
        } else if (resultData is ResultData.Error) {
            listModel?.postValue(ListModel(isLoading = false, errorText = resultData.message))
        }
    }
}
