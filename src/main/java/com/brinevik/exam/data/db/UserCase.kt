/*
 * Thin pass-through to UserDao on the shared AppDatabase instance. The clear call deletes every
 * row. Each read returns LiveData that follows the first User row.
 */
package com.brinevik.exam.data.db

import androidx.lifecycle.LiveData
import com.brinevik.exam.data.bean.User

class UserCase {

    /**
     * This is resolved when UserCase is constructed, so creating the first UserCase builds the
     * database.
     */
    private val userDao = AppDatabase.getInstance().userDao()

    fun clearUser() {
        userDao.deleteAll()
    }

    fun getUser(): LiveData<User?> {
        return userDao.loadUser()
    }

    fun getStudentId(): LiveData<String?> {
        return userDao.loadStudentId()
    }

    fun getStudentName(): LiveData<String?> {
        return userDao.loadStudentName()
    }

    fun getExamNo(): LiveData<String?> {
        return userDao.loadExamNo()
    }

    fun getToken(): LiveData<String?> {
        return userDao.loadToken()
    }

    fun getLoginToken(): LiveData<String?> {
        return userDao.loadLoginToken()
    }

    fun getState(): LiveData<Int?> {
        return userDao.loadState()
    }

}
