/*
 * Wraps three remote calls, requesting an SMS code, checking it and binding a phone number, and
 * turns each call's ResultData into ListModel states posted to a LiveData the caller supplies.
 * Each suspend method waits on RemoteDataSource and reports only through that LiveData, returning
 * nothing and keeping no state between calls. postValue lets a coroutine off the main thread post.
 * With a null listModel the request still runs but nothing is reported.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * Each method posts a loading state, then a state with showLoading false for each of the Success,
 * ErrorMessage and Error results, so the observer can clear its progress indicator.
 */
class PhoneBindRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * 获取短信验证码
     */
    suspend fun getPhoneSmsCode(
        studentId: String?,
        phone: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // postValue hands values to the main thread, and if the result is posted before that
        // happens, the observer sees only the later state, so the loading state can be skipped.
        listModel?.postValue(ListModel(showLoading = true))
        // Binding the result to data lets each branch read its message and code.
        when (val data = remoteDataSource.getPhoneSmsCode(studentId, phone)) {
            is ResultData.Success -> {

                // Success posts only the showEnd flag. The response payload is not passed on.
                listModel?.postValue(

                    ListModel(
                        showLoading = false,
                        showEnd = true
                    )
                )
            }

            is ResultData.ErrorMessage -> {
                // Only ErrorMessage supplies a code, so a set errorCode tells a server-reported
                // failure apart from an Error result.
                listModel?.postValue(

                    ListModel(
                        showLoading = false,
                        showError = data.message,
                        errorCode = data.code
                    )
                )
            }

            is ResultData.Error -> {

                // Error has no code, so errorCode keeps its ListModel default.
                listModel?.postValue(ListModel(showLoading = false, showError = data.message))
            }
        }

    }

    /**
     * 验证手机验证码
     */
    suspend fun checkSmsCode(
        studentId: String?,
        smsCode: String?,
        phone: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // studentId, smsCode and phone are forwarded unchanged, nulls included.
        when (val data = remoteDataSource.checkSmsCode(studentId, smsCode, phone)) {
            is ResultData.Success -> {

                // The success state matches getPhoneSmsCode's, so one LiveData shared by both
                // calls cannot tell which call finished.
                listModel?.postValue(ListModel(showEnd = true, showLoading = false))
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(

                    ListModel(
                        showLoading = false,
                        showError = data.message,
                        errorCode = data.code
                    )
                )
            }

            is ResultData.Error -> {

                listModel?.postValue(ListModel(showLoading = false, showError = data.message))
            }
        }
    }

    /**
     * 绑定手机号
     */
    suspend fun bindPhone(
        studentId: String?,
        smsCode: String?,
        phone: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {

        listModel?.postValue(ListModel(showLoading = true))
        // Same arguments and order as checkSmsCode, passed through unchanged.
        when (val data = remoteDataSource.bindPhone(studentId, smsCode, phone)) {
            is ResultData.Success -> {

                listModel?.postValue(ListModel(showEnd = true, showLoading = false))
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(

                    ListModel(
                        showLoading = false,
                        showError = data.message,
                        errorCode = data.code
                    )
                )
            }

            is ResultData.Error -> {

                listModel?.postValue(ListModel(showLoading = false, showError = data.message))
            }
        }

    }
}
