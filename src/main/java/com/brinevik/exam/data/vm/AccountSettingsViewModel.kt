/*
 * Lets a screen request user info: getUserInfo starts a coroutine through launchUI, moves to
 * Dispatchers.IO and hands mUserInfoStatus to the repository, so observers of that LiveData see
 * whatever the repository posts there.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.repository.AccountSettingsRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountSettingsViewModel(private val repository: AccountSettingsRepository) : BaseViewModel() {

    /**
     * 用户信息
     */
    val mUserInfoStatus = MutableLiveData<ListModel<UserInfoBean>>()
    fun getUserInfo() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo(mUserInfoStatus)
        }
    }

}
