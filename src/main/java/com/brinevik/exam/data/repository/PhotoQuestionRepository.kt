package com.brinevik.exam.data.repository

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.QuestionAnswerBean
import com.brinevik.exam.data.bean.QuestionAnswerDataBean
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import com.brinevik.exam.util.ListModel

/**
 * 拍照题仓库类。
 * 负责处理拍照题相关的数据操作，如获取 STS 上传参数、获取题目答案、保存答案等。
 * @param remoteDataSource 远程数据源实例
 */
class PhotoQuestionRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * 获取 STS 上传参数。
     * @param appointmentId 预约 ID
     * @param listModel 用于回传加载状态和结果的 LiveData
     */
    suspend fun getStsUploadParam(
        appointmentId: String?,
        listModel: MutableLiveData<ListModel<StsUploadParamBean>>?
    ) {
        // The loading state can be coalesced with the result by postValue if the request finishes
        // before the main thread dispatches. The observer then sees only the final state.
        listModel?.postValue(ListModel(showLoading = true))
        // A null listModel still triggers the request. Its result is then dropped.
        when (val data = remoteDataSource.getStsUploadParam(appointmentId)) {
            is ResultData.Success -> {
                // Success here carries the payload in showSuccess and leaves showEnd unset,
                // unlike saveOneQuestionAnswer. A non-null showSuccess, not showEnd, marks
                // the result.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showSuccess = data.data
                    )
                )
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false, showError = data.message, errorCode = data.code
                    )
                )
            }

            is ResultData.Error -> {
                // Error has no code, so errorCode stays at its default. Only ErrorMessage fills
                // it.
                listModel?.postValue(ListModel(showLoading = false, showError = data.message))
            }
        }
    }

    /**
     * 获取指定题目的答案。
     * @param detailId 详情 ID
     * @param answerHistoryId 答案历史记录 ID
     * @param questionType 题目类型
     * @param listModel 用于回传加载状态和结果的 LiveData
     */
    suspend fun getQuestionAnswer(
        detailId: String?,
        answerHistoryId: String?,
        questionType: String?,
        listModel: MutableLiveData<ListModel<QuestionAnswerDataBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // detailId, answerHistoryId and questionType go to the remote source as given, null
        // included.
        when (val data =
            remoteDataSource.getQuestionAnswer(detailId, answerHistoryId, questionType)) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showSuccess = data.data
                    )
                )
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false, showError = data.message, errorCode = data.code
                    )
                )
            }

            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message))
            }
        }
    }

    /**
     * 保存一道题的答案。
     * @param questionId 题目 ID
     * @param historyId 历史记录 ID
     * @param questionType 题目类型
     * @param detailId 详情 ID
     * @param ruleId 规则 ID
     * @param answer 答案列表
     * @param subQuestion 子问题列表
     * @param listModel 用于回传加载状态和结果的 LiveData
     */
    suspend fun saveOneQuestionAnswer(
        questionId: String?,
        historyId: String?,
        questionType: String?,
        detailId: String?,
        ruleId: String?,
        answer: List<QuestionAnswerBean>?,
        subQuestion: List<String>?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // answer and subQuestion are forwarded unchanged, including null. An empty list is sent as
        // empty, not skipped.
        when (val data = remoteDataSource.saveOneQuestionAnswer(
            questionId, historyId, questionType, detailId, ruleId, answer, subQuestion
        )) {
            is ResultData.Success -> {
                // The save reports only a success flag. Any response data is not exposed to the
                // observer.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showEnd = true
                    )
                )
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false, showError = data.message, errorCode = data.code
                    )
                )
            }

            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message))
            }
        }
    }
}
