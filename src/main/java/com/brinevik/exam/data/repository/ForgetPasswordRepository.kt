/*
 * Repository for the forgot-password flow. Each suspend method posts a loading state to the
 * caller's LiveData, awaits one remote call, then posts a single final state chosen by the
 * ResultData variant. Success is shown by showEnd rather than by data, so observers of this
 * Int-typed LiveData never get a payload.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

class ForgetPasswordRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 发送验证码
     */
    suspend fun sendSmsCodeByPhone(phone: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        // This is posted before the request so observers can show progress. postValue can merge it
        // with the result if both are posted before the main thread runs, so the loading state may
        // never reach observers.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.sendSmsCodeByPhone(phone)) {
            is ResultData.Success -> {
                // Success posts no payload here; only the showEnd flag marks it.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                // Only ErrorMessage provides errorCode. The Error branch below leaves it unset.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /** 重置密码 **/
    suspend fun resetPassword(password: String?, smsCode: String?, phone: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        // A null listModel still sends the reset request; only the state updates are skipped.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.resetPassword(password, smsCode, phone)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

}
