/*
 * Exposes the login screen's requests to the UI: logging in, fetching an image code, requesting an
 * SMS code, binding user info and loading version info. Each public method starts a coroutine and
 * passes the repository one of the LiveData fields. Results reach the UI when the repository
 * writes into that field, not through a return value.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.ImageCodeBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.repository.LoginRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: LoginRepository) : BaseViewModel() {

    /**
     * Each status field is handed to the repository, which fills it. Observers must watch the
     * field matching the call they make.
     */
    val mLoginStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    val mImageCodeStatus: MutableLiveData<ListModel<ImageCodeBean>> = MutableLiveData()

    val mSmsStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    val mBindStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    val mVersionModel: MutableLiveData<ListModel<VersionBean>> = MutableLiveData()

    /**
     * 登录
     */
    fun login(username: String, password: String, code: String, uuid: String?) = launchUI {
        // Moves the repository call onto Dispatchers.IO inside the coroutine that launchUI starts.
        withContext(Dispatchers.IO) {
            repository.login(username, password, code, uuid, mLoginStatus)
        }
    }

    /**
     * 获取验证码
     */
    fun getImageCode() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getImageCode(mImageCodeStatus)
        }
    }

    /**
     * 获取短信验证码
     */
    fun getPhoneSmsCode(studentId: String?, phone: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getPhoneSmsCode(studentId, phone, mSmsStatus)
        }
    }


    /**
     * 绑定用户信息
     */
    fun bindUserInfo(studentId: String?, phone: String?, password: String?, smsCode: String?) =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.bindUserInfo(studentId, phone, password, smsCode, mBindStatus)
            }
        }

    /**
     * Unlike the other calls, this one has no explicit withContext(Dispatchers.IO).
     */
    fun loadVersionInfo() = launchIO {
        repository.loadVersionInfo(mVersionModel)
    }
}
