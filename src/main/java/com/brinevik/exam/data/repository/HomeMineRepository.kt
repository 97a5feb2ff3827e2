/*
 * Repository for the Mine tab that fetches the unread notification count, version info and user
 * profile from the remote data source. Each method follows one pattern: post a loading ListModel,
 * suspend on the remote call, then post one follow-up with data or an error. The repository keeps
 * no state besides the data source, so the three calls can run in any order or at the same time,
 * each writing only to the LiveData it was given.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * 首页-我的模块仓库层
 */
class HomeMineRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取未读消息数量
     */
    suspend fun loadNotificationNoRead(listModel: MutableLiveData<ListModel<String>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The unread count is forwarded as the String the data source returns, without parsing.
        when (val result = remoteDataSource.loadNotificationNoRead()) {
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

    /**
     * 获取版本信息
     */
    suspend fun loadVersionInfo(listModel: MutableLiveData<ListModel<VersionBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.loadVersionInfo()) {
            is ResultData.Success -> {
                // Success posts only data; showEnd is left unset, as in HomeExamRepository.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage passes result.code along with its message. The Error branch below
                // posts the message alone.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(listModel: MutableLiveData<ListModel<UserInfoBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // This uses the same posting order as the methods above, so an observer sees loading set
        // to true before the user info or error.
        when (val result = remoteDataSource.getUserInfo()) {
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

}
