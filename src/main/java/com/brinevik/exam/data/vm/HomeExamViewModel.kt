/*
 * Loads exam plans and exam appointments for observers: each method starts a coroutine through
 * launchIO and passes its LiveData to the repository, which fills it with the result.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.data.repository.HomeExamRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel

class HomeExamViewModel(private val repository: HomeExamRepository) : BaseViewModel() {

    val mPlanListModel = MutableLiveData<ListModel<List<ExamPlanBean>>>()
    val mExamAppointmentModel = MutableLiveData<ListModel<List<ExamAppointmentBean>>>()


    fun loadExamPlan() = launchIO { repository.loadExamPlan(mPlanListModel) }


    /**
     * A null planId is handed to the repository as is.
     */
    fun getExamAppointment(planId: String?) =
        launchIO { repository.getExamAppointment(planId, mExamAppointmentModel) }
}
