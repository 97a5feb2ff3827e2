/*
 * Fetches a page of notifications and marks a single notification as read, both through
 * RemoteDataSource, publishing progress and outcome to an optional LiveData of ListModel. Each
 * method posts a loading state first, then one final state after the call returns. Listing passes
 * the whole BrineVikResponse2 wrapper on success, while marking as read only signals completion
 * and never delivers the returned data.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.bean.base.BrineVikResponse2
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class NotificationRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * pageNo is forwarded unchanged; this class keeps no paging state, and the observer receives
     * the full response wrapper rather than just the list.
     */
    suspend fun loadNotificationList(
        pageNo: Int,
        listModel: MutableLiveData<ListModel<BrineVikResponse2<List<NotificationBean>>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.loadNotificationList(pageNo)) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        showSuccess = result.data,
                        showLoading = false
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                // errorCode is set only in this branch because only ErrorMessage carries a code.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message
                    )
                )
            }
        }
    }

    suspend fun updateReadNotification(
        noticeId: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.updateReadNotification(noticeId)) {
            is ResultData.Success -> {
                // Success is reported through showEnd rather than showSuccess, so result.data is
                // ignored and the observer only learns that the update finished.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message
                    )
                )
            }
        }
    }


}
