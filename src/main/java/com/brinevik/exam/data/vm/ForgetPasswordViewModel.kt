/*
 * Runs the forgot-password flow by handing both steps to ForgetPasswordRepository on
 * Dispatchers.IO inside launchUI. Each step reports through its own LiveData field.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.repository.ForgetPasswordRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 忘记密码
 */
class ForgetPasswordViewModel(private val repository: ForgetPasswordRepository) : BaseViewModel() {

    /**
     * The view model never assigns this field or mResetStatus itself; it only passes them to the
     * repository.
     */
    val mSmsStatus = MutableLiveData<ListModel<Int>>()

    val mResetStatus = MutableLiveData<ListModel<Int>>()

    fun sendSmsCodeByPhone(phone: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.sendSmsCodeByPhone(phone, mSmsStatus)
        }
    }

    /**
     * Nothing here makes callers run sendSmsCodeByPhone first; any check of smsCode is left to the
     * repository.
     */
    fun resetPassword(password: String, smsCode: String, phone: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.resetPassword(password, smsCode, phone, mResetStatus)
        }
    }
}
