/*
 * Submits feedback and uploads a single image through RemoteDataSource, mirroring each request's
 * progress into an optional LiveData of ListModel. Both methods post a loading state, suspend on
 * the remote call, then post one final state picked from the ResultData case.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.ImageBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class OpinionRepository(
    private val remoteDataSource: RemoteDataSource
) {

    /**
     * content, num and mImageList pass straight to the data source; no validation happens here, so
     * null or empty values reach the remote call as given.
     */
    suspend fun submitOpinion(
        content: String?,
        num: String?,
        mImageList: List<String>?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.submitOpinion(content, num, mImageList)) {
            is ResultData.Success -> {
                // Success sets showEnd and drops result.data, so the observer sees completion
                // only.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    suspend fun updateImage(
        pathUrl: String?,
        listModel: MutableLiveData<ListModel<ImageBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.updateImage(pathUrl)) {
            is ResultData.Success -> {
                // The uploaded ImageBean is delivered via showSuccess, unlike submitOpinion, which
                // only signals completion.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }


}
