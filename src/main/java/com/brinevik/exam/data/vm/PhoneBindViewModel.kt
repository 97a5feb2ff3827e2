/*
 * Runs three phone-binding requests (send SMS code, check code, bind phone) through the repository
 * on the IO dispatcher, with each request's result delivered through its own LiveData instead of a
 * return value.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.repository.PhoneBindRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhoneBindViewModel(private val repository: PhoneBindRepository) : BaseViewModel() {
    /**
     * The repository is handed these LiveData objects and fills them, so observers read each
     * step's outcome here.
     */
    val mSmsStatus = MutableLiveData<ListModel<Int>>()
    val mCheckStatus = MutableLiveData<ListModel<Int>>()
    val mBindStatus = MutableLiveData<ListModel<Int>>()

    fun getPhoneSmsCode(studentId: String, phone: String) = launchUI {
        // Moves the blocking repository call off the calling coroutine's thread.
        withContext(Dispatchers.IO) {
            repository.getPhoneSmsCode(studentId, phone, mSmsStatus)
        }
    }

    fun checkSmsCode(studentId: String, smsCode: String, phone: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.checkSmsCode(studentId, smsCode, phone, mCheckStatus)
        }
    }

    fun bindPhone(studentId: String, smsCode: String, phone: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.bindPhone(studentId, smsCode, phone, mBindStatus)
        }
    }
}
