/*
 * Fetches user info from the remote data source and reports progress into an optional LiveData. It
 * posts a loading state first, then either the success payload or an error message, with the
 * server code when there is one. With a null listModel the request still runs, but nothing is
 * posted.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class AccountSettingsRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getUserInfo( listModel: MutableLiveData<ListModel<UserInfoBean>>?) {
        // postValue delivers on the main thread later. If two values are posted before delivery,
        // only the last one reaches observers.
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getUserInfo()
        // Only ErrorMessage carries a code, which is forwarded as errorCode. A result that matches
        // none of the three branches posts nothing after the loading state.
        if (resultData is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
        } else if (resultData is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
        } else if (resultData is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = resultData.message))
        }
    }
}
