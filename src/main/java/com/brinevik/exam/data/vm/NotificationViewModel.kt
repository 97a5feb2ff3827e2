/*
 * Loads pages of notifications and marks a single notification as read. Each request goes to
 * NotificationRepository together with the LiveData its result belongs in.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.data.bean.base.BrineVikResponse2
import com.brinevik.exam.data.repository.NotificationRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel

class NotificationViewModel(private val repository: NotificationRepository) : BaseViewModel() {

    /**
     * One LiveData serves every page, so each loadNotificationList call delivers into the same
     * field as the pages loaded before it.
     */
    val mNotificationListModel =
        MutableLiveData<ListModel<BrineVikResponse2<List<NotificationBean>>>>()
    val mReadModel = MutableLiveData<ListModel<Int>>()

    /**
     * 加载通知列表
     */
    fun loadNotificationList(pageNo: Int) = launchIO {
        repository.loadNotificationList(pageNo, mNotificationListModel)
    }

    /**
     * 标注已阅
     */
    fun updateReadNotification(noticeId: String?) = launchIO {
        repository.updateReadNotification(noticeId, mReadModel)
    }
}
