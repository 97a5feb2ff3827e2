/*
 * Turns scan-related remote calls into ListModel states on a LiveData that the caller supplies.
 * Each method posts a loading state, awaits a suspend call on RemoteDataSource, then maps the
 * ResultData it gets back to a success, coded-error or plain-error state. The two methods follow
 * the same sequence and differ only in the request argument and the payload type. The repository
 * keeps no state beyond the data source, and the LiveData stays owned by the caller.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.OtherLoginBean
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * The data source is the only field; results go to whatever LiveData each call receives, so two
 * concurrent calls sharing one LiveData will interleave their states.
 */
class ScanResultRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * 获取推送地址
     * @param qrCode 扫描得到的二维码内容
     */
    suspend fun getPushUrl(
        qrCode: String?,
        listModel: MutableLiveData<ListModel<PushBean>>?
    ) {
        // postValue lets this run off the main thread. If the result is posted before the main
        // thread dispatches, LiveData delivers only the later value, so observers may never see
        // showLoading = true.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        // A null listModel suppresses every post, but the remote call still runs; qrCode is
        // forwarded unchanged, null included.
        when (val data = remoteDataSource.getPushUrl(qrCode)) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        showSuccess = data.data,
                        showLoading = false
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage is the only handled case that carries a server code, and it is
                // copied into errorCode; the Error branch below leaves errorCode unset, which lets
                // observers tell the two apart.
                listModel?.postValue(
                    ListModel(
                        showError = data.message,
                        errorCode = data.code,
                        showLoading = false
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = data.message,
                        showLoading = false
                    )
                )
            }
        }
    }

    /**
     * 获取其他登录信息
     * @param macAddress 设备MAC地址
     */
    suspend fun getOtherLogin(
        macAddress: String?,
        listModel: MutableLiveData<ListModel<OtherLoginBean>>?
    ) {
        // The sequence is the same as in getPushUrl, with macAddress passed to the data source as
        // given, null included.
        listModel?.postValue(
            ListModel(
                showLoading = true
            )
        )
        when (val data = remoteDataSource.getOtherLogin(macAddress)) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        showSuccess = data.data,
                        showLoading = false
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showError = data.message,
                        errorCode = data.code,
                        showLoading = false
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = data.message,
                        showLoading = false
                    )
                )
            }
        }
    }
}
