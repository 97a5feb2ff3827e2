/*
 * Lets a user reset a forgotten password by phone number and SMS code. Button taps validate the
 * fields and call the view model; its two status streams then drive the progress dialog, toasts,
 * the resend countdown and closing the screen. The phone number for the SMS request is
 * RSA-encrypted with Constants.key. For the reset, only the new password is encrypted. The
 * countdown starts only after the send succeeds, and it is cancelled when the screen is destroyed.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import android.os.CountDownTimer
import com.gyf.immersionbar.ImmersionBar
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.vm.ForgetPasswordViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.RSAUtils
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ForgetPasswordActivity : BaseVMActivity<ForgetPasswordViewModel>() {
    /**
     * Holds the countdown for the code button; it is null before the first tap and after a
     * countdown finishes.
     */
    private var timer: Timer? = null
    override fun setLayoutId() = R.layout.activity_forget_password
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.clickWithTrigger {
            //返回上一页
            finish()
        }
        // Each field's focus listener switches its icon between the selected and normal drawables.
        etPassWord.setOnXFocusChangeListener { v, hasFoucus ->
            if (hasFoucus) {
                ivPassWord.setImageResource(R.drawable.ic_password_select);
            } else {
                ivPassWord.setImageResource(R.drawable.ic_password_normal);
            }
        }
        etPassWordAgain.setOnXFocusChangeListener { v, hasFoucus ->
            if (hasFoucus) {
                ivPassWordAgain.setImageResource(R.drawable.ic_password_select);
            } else {
                ivPassWordAgain.setImageResource(R.drawable.ic_password_normal);
            }
        }
        etPhone.setOnXFocusChangeListener { v, hasFoucus ->
            if (hasFoucus) {
                ivPhone.setImageResource(R.drawable.ic_phone_select);
            } else {
                ivPhone.setImageResource(R.drawable.ic_phone);
            }
        }
        etCode.setOnXFocusChangeListener { v, hasFoucus ->
            if (hasFoucus) {
                ivCode.setImageResource(R.drawable.ic_code_select);
            } else {
                ivCode.setImageResource(R.drawable.ic_code_normal);
            }
        }
        stvCode.clickWithTrigger {
            //获取验证码
            if (etPhone.textEx.isEmpty()) {
                showToast("请输入手机号")
                return@clickWithTrigger
            }
            // A fresh Timer replaces the field on each tap (a running one is cancelled), but it only
            // starts once the send succeeds (see startObserve).
            timer?.cancel()
            timer = Timer(60000, 1000)
            // The view model receives the phone number only as ciphertext here.
            mViewModel.sendSmsCodeByPhone(
                    RSAUtils.encrypt(
                            Constants.key,
                            etPhone.textEx
                    ))
        }

        // The checks run in order and the first failure shows its toast and stops, so the two
        // passwords are compared as plain text before anything is encrypted.
        sbModify.clickWithTrigger {
            //修改密码
            if (etPassWord.textEx.isEmpty()) {
                showToast("请输入新密码")
                return@clickWithTrigger
            }
            if (etPassWordAgain.textEx.isEmpty()) {
                showToast("请再次输入新密码")
                return@clickWithTrigger
            }
            if (etPassWord.textEx != etPassWordAgain.textEx) {
                showToast("二次输入密码不一致")
                return@clickWithTrigger
            }
            if (etPhone.textEx.isEmpty()) {
                showToast("请输入手机号")
                return@clickWithTrigger
            }
            if (etCode.textEx.isEmpty()) {
                showToast("请输入手机验证码")
                return@clickWithTrigger
            }
            // Only the password is encrypted; the code and the phone number are sent as typed.
            mViewModel.resetPassword(
                    RSAUtils.encrypt(
                            Constants.key,
                            etPassWord.textEx
                    ),
                    etCode.textEx,
                    etPhone.textEx
            )
        }
    }

    override fun initData() {
    }


    override fun initVM(): ForgetPasswordViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Any state without showLoading dismisses the dialog; showEnd starts the timer created by
        // the last tap, so the button counts down only after a successful send.
        mViewModel.mSmsStatus.observe(this) { listModel ->
            if (listModel.showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
            if (listModel.showEnd) {
                dismissProgressDialog()
                showToast("发送短信成功，请注意查收")
                timer?.start()
            }
            listModel.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
        }

        // On success the screen closes; on error it stays open so the user can retry.
        mViewModel.mResetStatus.observe(this) { listModel ->
            if (listModel.showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
            if (listModel.showEnd) {
                dismissProgressDialog()
                showToast("重置密码成功")
                finish()
            }
            listModel.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
        }
    }

    /**
     * With the 60000 ms and 1000 ms values used above, onTick fires about once a second. Integer
     * division truncates, so 59400 ms left shows "59秒后重新获取".
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            stvCode.text = (millisUntilFinished / 1000).toString() + "秒后重新获取"
        }

        /**
         * Clearing the field lets the next tap build a new Timer, and the label is restored so the
         * user can request another code.
         */
        override fun onFinish() {
            timer?.cancel()
            timer = null
            stvCode.text = "获取验证码"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to the button's text after the activity is
        // gone.
        timer?.cancel()
    }

}
