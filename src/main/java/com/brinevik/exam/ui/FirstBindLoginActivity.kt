/*
 * Runs the first-time binding screen, where the user enters a new password twice, a phone number
 * and an SMS code, then binds them to the stored student id. Two click handlers read the fields,
 * fetch the student id from UserCase and call LoginViewModel, whose mSmsStatus and mBindStatus
 * streams are handled in startObserve. The activity-level timer field is shared between the
 * code-button handler, the SMS observer, the Timer class and onDestroy: it is created before the
 * SMS request and started only when the request reports success. After a successful bind, the
 * stored user's loginFace flag decides whether face verification or the main screen comes next.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import com.allen.library.shape.ShapeTextView
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.xw.repo.XEditText
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.db.UserCase
import com.brinevik.exam.data.vm.LoginViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.LogOutUtils
import com.brinevik.exam.util.RSAUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FirstBindLoginActivity : BaseVMActivity<LoginViewModel>() {
    override fun setLayoutId(): Int {
        return R.layout.activity_first_bind
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Runs after the base setup, so the transparent status bar set here is what the screen
        // ends up with.
        ImmersionBar.with(this).run {
            transparentStatusBar()
            init()
        }
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each of the four inputs swaps its icon beside it between a selected and a normal image
        // as focus comes and goes.
        findViewById<XEditText>(R.id.etPassWord).setOnXFocusChangeListener { _, b ->
            if (b) {
                findViewById<ImageView>(R.id.ivPassWord).setImageResource(R.drawable.ic_password_select)
            } else {
                findViewById<ImageView>(R.id.ivPassWord).setImageResource(R.drawable.ic_password_normal)
            }
        }
        findViewById<XEditText>(R.id.etPassWordAgain).setOnXFocusChangeListener { _, b ->
            if (b) {
                findViewById<ImageView>(R.id.ivPassWordAgain).setImageResource(R.drawable.ic_password_select)
            } else {
                findViewById<ImageView>(R.id.ivPassWordAgain).setImageResource(R.drawable.ic_password_normal)
            }
        }
        findViewById<XEditText>(R.id.etPhone).setOnXFocusChangeListener { _, b ->
            if (b) {
                findViewById<ImageView>(R.id.ivPhone).setImageResource(R.drawable.ic_phone_select)
            } else {
                findViewById<ImageView>(R.id.ivPhone).setImageResource(R.drawable.ic_phone)
            }
        }
        findViewById<XEditText>(R.id.etCode).setOnXFocusChangeListener { _, b ->
            if (b) {
                findViewById<ImageView>(R.id.ivCode).setImageResource(R.drawable.ic_code_select)
            } else {
                findViewById<ImageView>(R.id.ivCode).setImageResource(R.drawable.ic_code_normal)
            }
        }
        // Only a non-empty phone is checked here; the student id must also be present before any
        // request is sent.
        findViewById<ShapeTextView>(R.id.stvCode).clickWithTrigger {
            val phone = findViewById<XEditText>(R.id.etPhone).getTextEx()
            if (phone.isEmpty()) {
                showToast("请输入手机号")
                return@clickWithTrigger
            }
            // The request waits on the stored student id and is dropped without a message if the
            // id is null or empty.
            UserCase().getStudentId().observe(this) { studentid ->
                if (studentid.isNullOrEmpty()) return@observe
                // This makes a 60 s countdown with 1 s ticks. It is only started once mSmsStatus
                // reports showEnd. A countdown still running from an earlier send is cancelled.
                timer?.cancel()
                timer = Timer(1000 * 60, 1000)
                // The phone number goes to the SMS request encrypted with Constants.key.
                mViewModel.getPhoneSmsCode(
                    studentid,
                    RSAUtils.encrypt(
                        Constants.key,
                        findViewById<XEditText>(R.id.etPhone).getTextEx()
                    )
                )
            }
        }
        // Checks run in order: password, repeated password, whether the two match, phone, then SMS
        // code. The first failure shows its prompt and stops the bind.
        findViewById<ShapeTextView>(R.id.sbBind).clickWithTrigger {
            val passWord = findViewById<XEditText>(R.id.etPassWord).getTextEx()
            if (passWord.isEmpty()) {
                showToast("请输入新密码")
                return@clickWithTrigger
            }
            val passWordAgain = findViewById<XEditText>(R.id.etPassWordAgain).getTextEx()
            if (passWordAgain.isEmpty()) {
                showToast("请再次输入新密码")
                return@clickWithTrigger
            }
            // Both fields are read again here and compared as exact strings, so a difference in
            // case or spaces counts as a mismatch.
            if (findViewById<XEditText>(R.id.etPassWord).getTextEx() != findViewById<XEditText>(
                    R.id.etPassWordAgain
                ).getTextEx()
            ) {
                showToast("二次输入密码不一致")
                return@clickWithTrigger
            }
            val phone = findViewById<XEditText>(R.id.etPhone).getTextEx()
            if (phone.isEmpty()) {
                showToast("请输入手机号")
                return@clickWithTrigger
            }
            val smsCode = findViewById<XEditText>(R.id.etCode).getTextEx()
            if (smsCode.isEmpty()) {
                showToast("请输入手机验证码")
                return@clickWithTrigger
            }
            UserCase().getStudentId().observe(this) { studentid ->
                if (studentid.isNullOrEmpty()) return@observe
                // The phone and SMS code are sent as typed; only the password is encrypted with
                // Constants.key.
                mViewModel.bindUserInfo(
                    studentid,
                    findViewById<XEditText>(R.id.etPhone).getTextEx(),
                    RSAUtils.encrypt(
                        Constants.key,
                        findViewById<XEditText>(R.id.etPassWord).getTextEx()
                    ), findViewById<XEditText>(R.id.etCode).getTextEx()
                )
            }
        }
    }

    /**
     * The view model is supplied through Koin.
     */
    override fun initVM(): LoginViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.run {
            // A loading state opens the progress dialog. Any other state closes it before the end,
            // error and code branches run.
            mSmsStatus.observe(this@FirstBindLoginActivity) {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                // The countdown is started only here, so a failed request leaves the code button
                // without a countdown.
                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("发送短信成功，请注意查收")
                    timer?.start()
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError)
                }
                // A 401 error code logs the user out. Other codes get no handling beyond any error
                // toast.
                if (it.errorCode != null) {
                    when (it.errorCode) {
                        401 -> {
                            LogOutUtils.logOut()
                        }
                    }
                }
            }
            mBindStatus.observe(this@FirstBindLoginActivity) {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("绑定成功")
                    // The next screen is chosen from the stored user after a successful bind.
                    UserCase().getUser().observe(this@FirstBindLoginActivity) {
                        // A null user gives false here, so it takes the main-screen branch.
                        if (it?.loginFace == 1) {
                            ActivityUtils.startActivity(FaceVerifyActivity::class.java)
                        } else {
                            // Login state is set before MainActivity starts, and every other
                            // activity is then finished so only the main screen stays.
                            setLoginState(true)
                            ActivityUtils.startActivity(MainActivity::class.java)
                            ActivityUtils.finishOtherActivities(MainActivity::class.java)
                        }
                    }
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError)
                }
                if (it.errorCode != null) {
                    when (it.errorCode) {
                        401 -> {
                            LogOutUtils.logOut()
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the running countdown. It is null before the first send and again after a countdown
     * finishes.
     */
    private var timer: Timer? = null

    /**
     * Declared inner so its callbacks can reach the activity's views and its timer field.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are found by integer division, so 59,400 ms left shows 59.
            findViewById<ShapeTextView>(R.id.stvCode).text = "${millisUntilFinished / 1000}秒后重新获取"
        }

        override fun onFinish() {
            // Clearing the field means the next tap builds a fresh Timer, and the button text goes
            // back to its starting prompt.
            timer?.cancel()
            timer = null
            findViewById<ShapeTextView>(R.id.stvCode).text = "获取验证码"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any further ticks from writing to this activity's views after it is
        // destroyed.
        timer?.cancel()
    }
}
