/*
 * Repository for the exam home page that loads the exam plan list and a plan's appointments. It
 * turns each remote ResultData into ListModel states on the caller's LiveData. Every call posts
 * loading first, then one final state: data on success, or a message, plus a code when one exists,
 * on failure.
 */
package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * 首页-考试模块仓库层
 */
class HomeExamRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取考试计划列表
     */
    suspend fun loadExamPlan(listModel: MutableLiveData<ListModel<List<ExamPlanBean>>>?) {
        // The listModel is optional. If it is null, the request still runs and its result is
        // dropped.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.loadExamPlan()) {
            is ResultData.Success -> {
                // Unlike the password calls, success here sets only data, not showEnd.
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
     * 获取考试预约数据
     * @param planId 考试计划的ID
     */
    suspend fun getExamAppointment(planId: String?, listModel: MutableLiveData<ListModel<List<ExamAppointmentBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // planId is passed through without checks, so a null or empty id reaches the data source
        // unchanged.
        when (val result = remoteDataSource.getExamAppointment(planId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                // Unlike ErrorMessage, Error provides only a message, so errorCode is not set
                // here.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

}
