/*
 * Runs the login screen. It prefills the last saved account, swaps each field's icon on focus,
 * checks the three inputs, RSA-encrypts the password and passes it with the captcha uuid to
 * LoginViewModel. initData asks for a captcha image and version info. startObserve handles three
 * LiveData streams: captcha, login result and version. uuid is shared between them: the captcha
 * observer sets it and the login click reads it, so a login sent before any captcha arrives
 * carries null.
 */
package com.brinevik.exam.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mmkv.MMKV
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.db.UserCase
import com.brinevik.exam.data.vm.LoginViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.ui.dialog.UpdateDialog
import com.brinevik.exam.util.RSAUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseVMActivity<LoginViewModel>() {
    /**
     * Builds on the base bar setup and then makes the status bar transparent so the layout shows
     * under it.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this)
        bar.transparentStatusBar()
        bar.init()
    }

    override fun initVM() = getViewModel<LoginViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_login

    /**
     * Holds the id that came with the current captcha image, replaced on each captcha refresh.
     */
    private var uuid: String? = null

    override fun initView(savedInstanceState: Bundle?) {

        tvForget.clickWithTrigger { ActivityUtils.startActivity(ForgetPasswordActivity::class.java) }

        // Only a non-empty saved account is written into the field; otherwise the field keeps its
        // default.
        val account = SPUtils.getInstance().getString("LoginAccount")
        if (account.isNotEmpty()) {
            etAccount.setTextEx(account)
        }

        etAccount.setOnXFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                ivAccount.setImageResource(R.drawable.ic_account_select)
            } else {
                ivAccount.setImageResource(R.drawable.ic_account_normal)
            }
        }

        etPassWord.setOnXFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                ivPassWord.setImageResource(R.drawable.ic_password_select)
            } else {
                ivPassWord.setImageResource(R.drawable.ic_password_normal)
            }
        }

        etCode.setOnXFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                ivCodeN.setImageResource(R.drawable.ic_code_select)
            } else {
                ivCodeN.setImageResource(R.drawable.ic_code_normal)
            }
        }

        // The checks run in order (account, password, code), so only the first empty field gets a
        // toast and no request is sent.
        sbLogin.clickWithTrigger {
            if (etAccount.textEx.isEmpty()) {
                showToast("请输入手机号")
                return@clickWithTrigger
            }
            if (etPassWord.textEx.isEmpty()) {
                showToast("请输入密码")
                return@clickWithTrigger
            }
            if (etCode.textEx.isEmpty()) {
                showToast("请输入验证码")
                return@clickWithTrigger
            }

            // The account is saved before the server answers, so it is prefilled next time even if
            // this login fails.
            SPUtils.getInstance().put("LoginAccount", etAccount.textEx)

            val account = etAccount.textEx
            // the password is sent RSA-encrypted with the server's public key
            val pass = RSAUtils.encrypt(
                Constants.key,
                etPassWord.textEx
            )
            val code = etCode.textEx
            mViewModel.login(account, pass, code, uuid)
        }

        // Tapping the captcha reloads it through initData, which also reloads the version info.
        ivCode.clickWithTrigger {
            initData()
        }

        // The timeout flag is cleared right after its toast, so the expiry message shows once per
        // timeout.
        if (MMKV.defaultMMKV().getBoolean(Constants.login_timeout, false)) {
            showToast("登录信息已过期，请重新登录")
            MMKV.defaultMMKV().putBoolean(Constants.login_timeout, false)
        }

    }

    override fun initData() {
        mViewModel.getImageCode()
        mViewModel.loadVersionInfo()
    }

    override fun startObserve() {
        mViewModel.mImageCodeStatus.observe(this) {
            // The progress dialog follows showLoading; success and error branches dismiss it again
            // so it closes whatever order the flags arrive in.
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                uuid = it.uuid
                dismissProgressDialog()
                // If decoding fails the trace is printed and ivCode keeps its previous image,
                // while uuid has already changed to the new value.
                try {
                    val bytes = Base64.decode(it.img, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    ivCode.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
        }

        mViewModel.mLoginStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            // On success the stored user picks the next screen: state 1 opens first binding, else
            // loginFace 1 opens face verification, else the login state is set and main opens. A
            // null user fails both checks and goes to main. Only that last branch finishes this
            // activity.
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("登录成功")

                //判断是否需要人脸识别
                UserCase().getUser().observe(this) {u->
                    if (u?.state == 1) {
                        ActivityUtils.startActivity(FirstBindLoginActivity::class.java)
                    } else {
                        if (u?.loginFace == 1) {
                            ActivityUtils.startActivity(FaceVerifyActivity::class.java)
                        } else {
                            setLoginState(true)
                            ActivityUtils.startActivity(MainActivity::class.java)
                            finish()
                        }
                    }
                }

            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
        }

        // The update dialog shows when the server version name differs from the installed one and
        // no true flag is stored under that version name. Back and outside taps cannot dismiss it.
        mViewModel.mVersionModel.observe(this) {
            it.showSuccess?.let { version->
                if (version.versionNo != AppUtils.getAppVersionName() && !MMKV.defaultMMKV().getBoolean(version.versionNo,false)){
                    UpdateDialog(version).cancelable(false).cancelableOnTouchOutside(false).showInActivity(this)
                }
            }
        }

    }
}
