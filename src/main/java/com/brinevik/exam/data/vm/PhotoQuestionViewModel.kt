/*
 * Provides a view model for a photo question screen that fetches upload credentials, loads a
 * question's answer and saves one answer. Each method starts a coroutine with launchUI, switches
 * to the IO dispatcher and hands the repository the matching MutableLiveData field. Results are
 * exposed only through those three fields, not through return values.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.QuestionAnswerBean
import com.brinevik.exam.data.bean.QuestionAnswerDataBean
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.repository.PhotoQuestionRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoQuestionViewModel(private val repository: PhotoQuestionRepository) : BaseViewModel() {
    // 获取直传凭证
    val mStsUploadParamStatus = MutableLiveData<ListModel<StsUploadParamBean>>()

    // 获取问题答案
    val mQuestionAnswerStatus = MutableLiveData<ListModel<QuestionAnswerDataBean>>()

    // 保存一个问题答案
    val mSaveQuestionAnswerStatus = MutableLiveData<ListModel<Int>>()

    /**
     * 获取直传凭证
     */
    fun getStsUploadParam(appointmentId: String?) = launchUI {
        // Runs the repository call on the IO dispatcher and suspends the launched coroutine until
        // it returns.
        withContext(Dispatchers.IO) {
            // A null appointmentId is passed through unchanged, since this method does no
            // checking.
            repository.getStsUploadParam(appointmentId, mStsUploadParamStatus)
        }
    }

    /**
     * 获取问题答案
     */
    fun getQuestionAnswer(
        detailId: String?,
        answerHistoryId: String?,
        questionType: String?
    ) = launchUI {
        withContext(Dispatchers.IO) {
            // All three ids go through as given, nulls included, with mQuestionAnswerStatus as the
            // result channel.
            repository.getQuestionAnswer(
                detailId,
                answerHistoryId,
                questionType,
                mQuestionAnswerStatus
            )
        }
    }

    /**
     * 保存一个问题答案
     */
    fun saveOneQuestionAnswer(
        questionId: String?,
        historyId: String?,
        questionType: String?,
        detailId: String?,
        ruleId: String?,
        answer: List<QuestionAnswerBean>?,
        subQuestion: List<String>?
    ) = launchUI {
        withContext(Dispatchers.IO) {
            // The arguments follow the repository's parameter order, so reordering either side
            // would silently swap the ids.
            repository.saveOneQuestionAnswer(
                questionId,
                historyId,
                questionType,
                detailId,
                ruleId,
                answer,
                subQuestion,
                mSaveQuestionAnswerStatus
            )
        }
    }
}
