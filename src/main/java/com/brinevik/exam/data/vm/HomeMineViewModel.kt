/*
 * Keeps unread-notification, version and user-info results in LiveData that the repository fills;
 * each load method passes one LiveData to its repository call inside a coroutine, and screens
 * observe the LiveData for the result.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.repository.HomeMineRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeMineViewModel(private val repository: HomeMineRepository) : BaseViewModel() {

    //未读消息
    val notificationUnReadModel = MutableLiveData<ListModel<String>>()

    //版本信息
    val mVersionModel = MutableLiveData<ListModel<VersionBean>>()

    //userInfo
    val mUserInfoStatus = MutableLiveData<ListModel<UserInfoBean>>()

    //未读消息
    fun loadNotificationNoRead() =
        launchIO { repository.loadNotificationNoRead(notificationUnReadModel) }

    //版本信息
    fun loadVersionInfo() =
        launchIO { repository.loadVersionInfo(mVersionModel) }

    /**获取用户信息*/
    fun getUserInfo() = launchUI {
        // 后台执行
        withContext(Dispatchers.IO) {
            // Only this repository call is moved to Dispatchers.IO; the coroutine itself is
            // started by launchUI.
            repository.getUserInfo(mUserInfoStatus)
        }
    }
}
