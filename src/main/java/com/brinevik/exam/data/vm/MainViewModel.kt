/*
 * Exposes three LiveData fields, for a token, version info and a check for a login elsewhere, and
 * fills each by passing it to the matching MainRepository call inside a coroutine. The token and
 * elsewhere-login calls wrap the repository work in withContext(Dispatchers.IO), so it runs on the
 * IO dispatcher. The version call relies on launchIO instead.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.OtherLoginBean
import com.brinevik.exam.data.bean.TokenBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.repository.MainRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val repository: MainRepository) : BaseViewModel() {

    /**
     * Each field is handed to the repository as an argument, so observers see only what the
     * repository writes into it.
     */
    val mTokenStatus = MutableLiveData<ListModel<TokenBean>>()
    val mVersionModel = MutableLiveData<ListModel<VersionBean>>()
    val mOtherLoginStatus = MutableLiveData<ListModel<OtherLoginBean>>()

    /**
     * 获取token
     */
    fun getToken(studentId: String?, loginToken: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getToken(studentId, loginToken, mTokenStatus)
        }
    }

    /**
     * 加载版本
     */
    fun loadVersionInfo() = launchIO {
        repository.loadVersionInfo(mVersionModel)
    }

    /**
     * 判断是否有异地登录
     */
    fun getOtherLogin(macAddress: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getOtherLogin(macAddress, mOtherLoginStatus)
        }
    }

}
