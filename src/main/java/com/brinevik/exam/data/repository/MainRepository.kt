/*
 * Runs three remote requests and reports each one's progress through an optional LiveData holder
 * of ListModel. Every method follows the same order: post a loading state, suspend on the matching
 * RemoteDataSource call, then post one final state chosen by which ResultData case came back.
 * Success carries the returned data, ErrorMessage carries the message plus its code, and Error
 * carries only the message. Because postValue hands values to the main thread, an observer can
 * miss the loading state if the result is posted before that state is dispatched.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.OtherLoginBean
import com.brinevik.exam.data.bean.TokenBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * Description:首页数据层
 */
class MainRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * When listModel is null the request still runs, but its outcome is dropped, because nothing
     * is returned to the caller.
     */
    suspend fun getToken(
        studentId: String?,
        loginToken: String?,
        listModel: MutableLiveData<ListModel<TokenBean>>?
    ) {
        // Posted before the suspend call so observers can show progress; each branch below posts
        // showLoading = false to clear it.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getToken(studentId, loginToken)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // Only this branch sets errorCode, since the Error case supplies no code.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    suspend fun loadVersionInfo(listModel: MutableLiveData<ListModel<VersionBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.loadVersionInfo()) {
            is ResultData.Success -> {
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

    suspend fun getOtherLogin(
        macAddress: String?,
        listModel: MutableLiveData<ListModel<OtherLoginBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getOtherLogin(macAddress)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(showLoading = false, showError = result.message, errorCode = result.code)
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(showLoading = false, showError = result.message)
                )
            }
        }
    }


}
