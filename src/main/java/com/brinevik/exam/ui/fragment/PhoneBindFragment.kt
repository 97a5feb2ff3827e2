/*
 * Runs a two-step phone rebinding dialog: the user first verifies an SMS code for a number, then
 * enters a new number and its code to bind it. The same inputs and confirm button serve both
 * steps, with mType choosing which view model call runs. Three LiveData status streams drive the
 * progress dialog, toasts, the resend countdown and the switch to step two. A successful bind logs
 * the user out, and a 401 error code on any stream also logs out.
 */
package com.brinevik.exam.ui.fragment

import android.os.CountDownTimer
import com.coder.zzq.smartshow.toast.SmartToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.vm.PhoneBindViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.getStudentId
import com.brinevik.exam.ui.base.BaseVMFragment
import com.brinevik.exam.util.LogOutUtils
import kotlinx.android.synthetic.main.dialog_phone_binding.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneBindFragment : BaseVMFragment<PhoneBindViewModel>() {

    // 接口类型（1：校验验证码 ； 2：绑定手机号）
    private var mType = 1

    /**
     * Kept so that a later successful send can cancel a countdown that is still running. onFinish
     * clears it again.
     */
    private var timer: Timer? = null

    override fun initView() {

        view!!.ivClose.clickWithTrigger {
            // The fragment does not dismiss itself. Closing is left to whatever subscribes to the
            // ClosePopUp channel, and the cancel button does the same.
            LiveEventBus.get(Constants.ClosePopUp, Boolean::class.java)
                .post(true)
        }

        view!!.sbCancel.clickWithTrigger {
            LiveEventBus.get(Constants.ClosePopUp, Boolean::class.java)
                .post(true)
        }

        // 安全验证
        view!!.sbConfirm.clickWithTrigger {
            // Both fields must be non-empty before any request is made. The phone is checked
            // first, so the user sees one toast per tap.
            if (view!!.etPhone.textEx.isEmpty()) {
                SmartToast.show("请输入手机号")
                return@clickWithTrigger
            }
            if (view!!.etCode.textEx.isEmpty()) {
                SmartToast.show("请输入手机验证码")
                return@clickWithTrigger
            }
            // After validation, any mType other than 1 or 2 makes the tap do nothing.
            if (mType == 1) {
                mViewModel.checkSmsCode(
                    getStudentId(),
                    view!!.etCode.textEx,
                    view!!.etPhone.textEx
                )
            } else if (mType == 2) {
                mViewModel.bindPhone(
                    getStudentId(),
                    view!!.etCode.textEx,
                    view!!.etPhone.textEx
                )
            }
        }

        // 手机号输入框焦点监听
        view!!.etPhone.setOnXFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view!!.ivPhone.setImageResource(R.drawable.ic_phone_select)
            } else {
                view!!.ivPhone.setImageResource(R.drawable.ic_phone)
            }
        }
        // 验证码输入框焦点监听
        view!!.etCode.setOnXFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                view!!.ivCode.setImageResource(R.drawable.ic_code_select)
            } else {
                view!!.ivCode.setImageResource(R.drawable.ic_code_normal)
            }
        }
        // 获取验证码
        view!!.stvCode.clickWithTrigger {
            if (view!!.etPhone.textEx.isEmpty()) {
                SmartToast.show("请输入手机号")
                return@clickWithTrigger
            }
            // The request uses whatever phone text is current, so in step two the code goes to the
            // new number.
            mViewModel.getPhoneSmsCode(getStudentId(), view!!.etPhone.textEx)
        }
    }

    override fun initVM() = getViewModel<PhoneBindViewModel>()

    override fun startObserve() {
        // A state with showLoading false dismisses the dialog straight away. The later dismiss
        // calls cover a state that sets showLoading together with showEnd or showError. The flags
        // are checked in a fixed order: loading, end, error, code.
        mViewModel.mSmsStatus.observe(this) {
            if (it.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            if (it.showEnd) {
                dismissProgressDialog()
                showToast("发送短信成功，请注意查收")
                // Starts a 60-second countdown ticking each second, e.g. 60000 ms in 1000 ms
                // steps; it begins only after the send succeeds, not on the tap, and replaces a
                // countdown still running from an earlier send.
                timer?.cancel()
                timer = Timer(60000, 1000)
                timer?.start()
            }

            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }

            // A 401 calls logOut() with its default argument, unlike bind success, which passes
            // false.
            it.errorCode?.let { code ->
                if (code == 401) {
                    LogOutUtils.logOut()
                }
            }
        }

        mViewModel.mCheckStatus.observe(this) {
            if (it.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            if (it.showEnd) {
                dismissProgressDialog()
                // A verified code moves the same dialog on to step two instead of closing it.
                initStepTwo()
            }

            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }

            it.errorCode?.let { code ->
                if (code == 401) {
                    LogOutUtils.logOut()
                }
            }
        }

        mViewModel.mBindStatus.observe(this) {
            if (it.showLoading) showProgressDialog("正在加载")
            else dismissProgressDialog()

            if (it.showEnd) {
                dismissProgressDialog()
                // The session is ended right after the toast, so the user has to log in again with
                // the new number.
                showToast("绑定新手机成功，请重新登录")

                // 退出登录
                LogOutUtils.logOut(false)
            }

            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }

            it.errorCode?.let { code ->
                if (code == 401) {
                    LogOutUtils.logOut()
                }
            }
        }
    }


    override fun initData() {

    }

    override fun setLayoutResId() = R.layout.dialog_phone_binding

    // 第二步，绑定新手机
    private fun initStepTwo() {
        // Both inputs are cleared so step-one values are not submitted to bindPhone. If a step-one
        // countdown is still running, its next tick overwrites the stvCode label set here.
        mType = 2
        view!!.tvTitle.text = "绑定新手机号"
        view!!.etPhone.hint = "请输入新手机号"
        view!!.etCode.hint = "请输入手机验证码"
        view!!.stvCode.text = "获取验证码"
        view!!.sbConfirm.text = "确认绑定"
        view!!.etPhone.setText("")
        view!!.etCode.setText("")
    }

    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // This uses integer division, so 59500 ms remaining shows as 59 seconds.
            view?.stvCode?.text = "${millisUntilFinished / 1000}秒后重新获取"
        }

        override fun onFinish() {
            // Nulling the field lets the next send skip a needless cancel. The safe calls on view
            // prevent a crash if the last tick comes after the view is gone.
            timer?.cancel()
            timer = null
            view?.stvCode?.text = "获取验证码"
        }

    }
}
