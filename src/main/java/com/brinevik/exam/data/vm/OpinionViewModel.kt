/*
 * Uploads images one at a time and submits feedback text with a number and the collected image
 * list. Each outcome LiveData is passed to OpinionRepository along with the request.
 */
package com.brinevik.exam.data.vm

import androidx.lifecycle.MutableLiveData
import com.brinevik.exam.data.bean.ImageBean
import com.brinevik.exam.data.repository.OpinionRepository
import com.brinevik.exam.data.vm.base.BaseViewModel
import com.brinevik.exam.util.ListModel

class OpinionViewModel(private val repository: OpinionRepository) : BaseViewModel() {

    /**
     * submitOpinion sends whatever this list holds at call time, and nothing in this class adds to
     * it, so callers fill it before submitting.
     */
    val mImageList = mutableListOf<String>()

    val mImageUpdateModel = MutableLiveData<ListModel<ImageBean>>()
    val mOpinionResultModel = MutableLiveData<ListModel<Int>>()

    /**
     * 上传图片
     */
    fun updateImage(pathUrl: String) = launchIO {
        repository.updateImage(pathUrl, mImageUpdateModel)
    }

    /**
     * 提交意见
     */
    fun submitOpinion(content: String, num: String) = launchIO {
        repository.submitOpinion(content, num, mImageList, mOpinionResultModel)
    }

}
