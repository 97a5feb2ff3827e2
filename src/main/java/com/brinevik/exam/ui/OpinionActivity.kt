/*
 * Collects feedback text, a contact number and up to six images. The pick button opens CoCoUtil's
 * picker, and each returned uri goes to the view model for upload. When mImageUpdateModel reports
 * success, the returned url is added to the view model's mImageList, which the adapter is then
 * reset to. That list is the shared state: the six-image limit reads it, and removing an item
 * edits both it and the adapter. Submit passes both fields to submitOpinion, and
 * mOpinionResultModel then drives the progress dialog, a success toast and finish, errors, or a
 * 401 logout.
 */
package com.brinevik.exam.ui

import android.widget.Toast

import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.data.vm.OpinionViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ui.adapter.OpinionAdapter
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.CoCoUtil
import com.brinevik.exam.util.LogOutUtils

import android.os.Bundle

import kotlinx.android.synthetic.main.activity_opinion.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class OpinionActivity : BaseVMActivity<OpinionViewModel>() {

    private val ngvAdapter: OpinionAdapter by lazy {
        OpinionAdapter().apply {
            // The view model's list is updated before the adapter because remove() shifts the
            // adapter data; reading data[position] afterwards would pick the next item. Removal is
            // by value, so if there are duplicate urls the first match goes.
            setOnItemChildClickListener { _, _, position ->
                mViewModel.mImageList.remove(data[position])
                remove(data[position])
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        recycleView.adapter = ngvAdapter

        initListener()
    }

    private fun initListener() {
        rlUploadImage.clickWithTrigger {
            // The limit counts urls already uploaded into the list, checked before the picker
            // opens.
            if (mViewModel.mImageList.size >= 6) {
                Toast.makeText(this, "最多可选择6张图片", Toast.LENGTH_SHORT).show()
                return@clickWithTrigger
            }
            CoCoUtil.setOnPickListener { uriPath ->
                uriPath?.let { mViewModel.updateImage(it) }
            }.pickPhoto(this)
        }

        tvStartVerify.clickWithTrigger {
            // Both fields are read at tap time; the result arrives through mOpinionResultModel.
            val content = etContent.textEx
            val phone = etNum.textEx
            mViewModel.submitOpinion(content, phone)
        }
    }

    override fun initData() {}

    override fun setLayoutId() = R.layout.activity_opinion

    override fun initVM() = getViewModel<OpinionViewModel>()

    override fun startObserve() {
        mViewModel.mImageUpdateModel.observe(this) {
            if (it.showLoading) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let { bean ->
                dismissProgressDialog()
                // A null url is stored as an empty string, then the whole list is set on the
                // adapter again.
                mViewModel.mImageList.add(bean.url ?: "")
                ngvAdapter.setList(mViewModel.mImageList)
            }
            it.showError.let { string ->
                if (string != null) {
                    dismissProgressDialog()
                    showToast(string)
                }
            }

            it.errorCode?.let { code ->
                if (code == 401) {
                    // Only code 401 leads to logout.
                    LogOutUtils.logOut()
                }
            }
        }
        mViewModel.mOpinionResultModel.observe(this) {
            if (it.showLoading) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("您的意见反馈提交成功")
                // Success closes the screen after the toast.
                finish()
            }
            it.showError.let { string ->
                if (string != null) {
                    dismissProgressDialog()
                    showToast(string)
                }
            }

            it.errorCode?.let { code ->
                if (code == 401) {
                    LogOutUtils.logOut()
                }
            }
        }
    }
}
