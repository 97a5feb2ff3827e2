/*
 * Shows the signed-in student's account details and offers entry points to modify data and to log
 * out. initData asks the view model for user info, and startObserve renders each state emitted by
 * mUserInfoStatus. A loading state shows a progress dialog, success fills the profile fields, an
 * error shows a toast, and errorCode 401 calls LogOutUtils.logOut. initView only wires listeners,
 * and profile fields are filled only from the observed status.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.allen.library.SuperTextView
import com.allen.library.shape.ShapeTextView
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.vm.AccountSettingsViewModel
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.ui.dialog.LoginOutDialog
import com.brinevik.exam.ui.fragment.FragmentPopup
import com.brinevik.exam.util.GlideImageLoader
import com.brinevik.exam.util.LogOutUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AccountSettingsActivity : BaseVMActivity<AccountSettingsViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { view, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    //点击了返回键位
                    finish()
                }
                else -> {
                }
            }
        }
        findViewById<ShapeTextView>(R.id.stvModify).setOnClickListener {
            // The popup can't be dismissed by back press or outside touch and doesn't move up for
            // the keyboard. It is destroyed on dismiss, so each click builds a fresh
            // FragmentPopup.
            XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(FragmentPopup(this))
                    .show()
        }

        findViewById<SuperButton>(R.id.sbLogOut).setOnClickListener {
            // The logout dialog can't be cancelled by back press or by touching outside it.
            LoginOutDialog().cancelable(false).cancelableOnTouchOutside(false).showInActivity(this)
        }
    }

    override fun initData() {
        mViewModel.getUserInfo()
    }

    /**
     * Koin resolves the view model scoped to this activity.
     */
    override fun initVM(): AccountSettingsViewModel = getViewModel<AccountSettingsViewModel>()

    override fun startObserve() {
        mViewModel.mUserInfoStatus.observe(this, Observer {
            // Each emission first shows or dismisses the progress dialog. The success and error
            // branches dismiss it again, so a state carrying both loading and a result still ends
            // with the dialog hidden.
            if (it.showLoading) showProgressDialog("正在加载中") else dismissProgressDialog()
            it.showSuccess?.apply {
                dismissProgressDialog()
                initUserInfo(this)
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            // This check is separate from the branches above, so a state with an error message and
            // code 401 both shows a toast and logs out.
            if(it.errorCode == 401){
               LogOutUtils.logOut()
            }
        })
    }

    private fun initUserInfo(bean: UserInfoBean) {
        findViewById<SuperTextView>(R.id.stvName)
                .setCenterString(bean.studentName)
        findViewById<SuperTextView>(R.id.stvAdmission)
                .setCenterString(bean.examNo)
        findViewById<SuperTextView>(R.id.stvPhone)
                .setCenterString(bean.phone)
        findViewById<SuperTextView>(R.id.stvOrganization)
                .setCenterString(bean.orgName)
        // The avatar loads only when headImage is non-null and non-empty. Otherwise ivCard keeps
        // whatever image it already shows.
        bean.headImage.takeIf {
            it != null && it.isNotEmpty()
        }?.also {
            GlideImageLoader().displayImage(this, it, findViewById<ImageView>(R.id.ivCard))
        }
    }


    override fun setLayoutId(): Int = R.layout.activity_account_settings


}
