/*
 * Base activity that applies the app theme, inflates the subclass's layout, makes the status bar
 * transparent and then runs initView followed by initData. It also wraps SmartToast calls and a
 * single loading dialog that is built on first use and reused by the show and dismiss methods.
 */
package com.brinevik.exam.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.coder.zzq.smartshow.toast.SmartToast
import com.gyf.immersionbar.ImmersionBar
import com.brinevik.exam.ext.getAppTheme

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the window and
        // inflated views pick it up; setting it later would leave the first layout in the default
        // theme.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    open fun initImmersionBar() {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.transparentStatusBar()
        mImmersionBar.autoStatusBarDarkModeEnable(true, 0.2f)
        mImmersionBar.init()
    }

    /**
     * initView runs before initData so data loading can write into views that already exist.
     */
    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    protected fun showToast(str: String) {
        SmartToast.showInCenter(str)
    }

    protected fun showLongToast(str: String) {
        SmartToast.showLong(str)
    }


    protected fun showInfoTip(str: String) {
        SmartToast.info(str)
    }

    protected fun showSuccessTip(str: String) {
        SmartToast.success(str)
    }

    protected fun showErrorTip(str: String) {
        SmartToast.error(str)
    }

    protected fun showWarningTip(str: String) {
        SmartToast.warning(str)
    }

    protected fun showFailTip(str: String) {
        SmartToast.fail(str)
    }

    protected fun showCompleteTip(str: String) {
        SmartToast.complete(str)
    }

    /**
     * Stays null until the first showProgressDialog call, so dismissProgressDialog must tolerate
     * null.
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * The message is used only when the dialog is first built; a later call with different text
     * still shows the first message.
     */
    fun showProgressDialog(message: String = "正在加载中...") {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog().large().withMsg(true).message(message)
        }
        mLoadingDialog!!.showInActivity(this)
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    fun dismissProgressDialog() {
        mLoadingDialog?.run {
            if (isShowing) dismiss()
        }
    }
}
