/*
 * Runs the login-screen network calls and turns each result into ListModel states for the screen
 * to observe. Every public method follows the same three steps: post a loading state, await the
 * matching RemoteDataSource call, then map the ResultData variant to a final ListModel. Only login
 * has a side effect beyond posting: on success it passes the returned user to the token setters
 * and stores it through UserDao. The LiveData argument is nullable, so a caller can run any call
 * without observing it.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.ImageCodeBean
import com.brinevik.exam.data.bean.User
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.db.AppDatabase
import com.brinevik.exam.data.db.UserDao
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.ext.setLoginToken
import com.brinevik.exam.ext.setStudentId
import com.brinevik.exam.ext.setToken
import com.brinevik.exam.util.ListModel

class LoginRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Resolved once, when the repository is constructed, and reused by every login.
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()

    suspend fun login(
        username: String?, password: String?, code: String?,
        uuid: String?, listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // postValue hands the value to the main thread later, so if the result is posted before
        // that happens, observers may see only the final state and never this loading one.
        listModel?.postValue(ListModel(showLoading = true))
        // The when covers Success, ErrorMessage and Error. ErrorMessage also carries a code, which
        // is copied into errorCode so the screen can react to specific server failures.
        when (val result = remoteDataSource.login(username, password, code, uuid)) {
            is ResultData.Success -> {
                // Runs before showEnd is posted, so by the time the screen sees completion, the
                // user has already been handed to the setters and the DAO.
                setLoggedInUser(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * A null user still reaches all three setters with null and still clears the table, but
     * inserts nothing.
     */
    private suspend fun setLoggedInUser(loggedInUser: User?) {
        setToken(loggedInUser?.token)
        setLoginToken(loggedInUser?.loginToken)
        setStudentId(loggedInUser?.studentId)
        // Clearing before inserting means that after a successful login the table holds only what
        // this login stored. Reversing the two calls would delete the user just saved.
        userDao.deleteAll()
        loggedInUser?.let { userDao.insert(it) }
    }

    /**
     * 获取验证码
     */
    suspend fun getImageCode(listModel: MutableLiveData<ListModel<ImageCodeBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getImageCode()) {
            is ResultData.Success -> {
                // Unlike login, the success payload itself is posted to the screen through
                // showSuccess.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 短信验证码
     */
    suspend fun getPhoneSmsCode(
        studentId: String?, phone: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getPhoneSmsCode(studentId, phone)) {
            is ResultData.Success -> {
                // Only completion is reported; whatever Success carries is not forwarded.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 绑定用户信息
     */
    suspend fun bindUserInfo(
        studentId: String?, phone: String?, password: String?,
        smsCode: String?, listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.bindUserInfo(studentId, phone, password, smsCode)) {
            is ResultData.Success -> {
                // As with the SMS request, the screen learns only that binding finished, not any
                // returned data.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 版本更新
     */
    suspend fun loadVersionInfo(listModel: MutableLiveData<ListModel<VersionBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.loadVersionInfo()) {
            is ResultData.Success -> {
                // The version info reaches the observer unchanged in showSuccess; this method
                // makes no update decision itself.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

}
