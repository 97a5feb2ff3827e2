/*
 * Exposes LiveData fields for the results of a push-address lookup by QR code and of a login on
 * another device by MAC address. Each method starts a coroutine with launchUI and returns its Job.
 * It runs the repository call on the IO dispatcher and passes the matching LiveData, so the
 * repository publishes the result.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData

import com.brinevik.exam.data.bean.OtherLoginBean
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.repository.ScanResultRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * 扫码result
 */
class ScanResultViewModel(private val repository: ScanResultRepository) : BaseViewModel() {

    val mPushStatus = MutableLiveData<ListModel<PushBean>>()
    val mOtherLoginStatus = MutableLiveData<ListModel<OtherLoginBean>>()
    fun getPushUrl(qrCode: String?): Job = launchUI {
            // Only the repository call moves to the IO dispatcher; the coroutine starts in
            // launchUI's context.
            withContext(Dispatchers.IO){
                repository.getPushUrl(qrCode,mPushStatus)
            }
        }
    /**
     * 扫描其它设备二维码
     * 返回二维码信息，登录结果
     */
    fun getOtherLogin(macAddress: String?): Job = launchUI {
            withContext(Dispatchers.IO){
                repository.getOtherLogin(macAddress,mOtherLoginStatus)
            }
        }
}
