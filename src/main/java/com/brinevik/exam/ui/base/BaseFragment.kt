/*
 * Base fragment that inflates the subclass's layout and defers initView and initData until the
 * fragment is first resumed while not hidden. The isLoaded flag guards this so it runs once per
 * view and is cleared when the view is destroyed. It also carries the same toast helpers and
 * reusable loading dialog as the base activity.
 */
package com.brinevik.exam.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.coder.zzq.smartshow.toast.SmartToast

abstract class BaseFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRootView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setLayoutResId(), container, false)
        return mRootView
    }

    abstract fun setLayoutResId(): Int

    abstract fun initView()
    abstract fun initData()

    private var isLoaded = false
    override fun onResume() {
        super.onResume()
        // A fragment that is hidden when resumed is skipped here and initialises on a later resume
        // while visible.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

    protected open fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag means a recreated view goes through initView and initData again on the
        // next visible resume.
        isLoaded = false
    }

    protected fun showToast(str: String) {
        SmartToast.showInCenter(str)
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

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * As in the activity, the message only takes effect on the first call, because the dialog is
     * built once and then reused.
     */
    fun showProgressDialog(message: String = "正在加载中...") {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog().large().withMsg(true).message(message)
        }
        mLoadingDialog!!.showInFragment(this)
    }

    fun dismissProgressDialog() {
        mLoadingDialog?.run {
            if (isShowing) dismiss()
        }
    }
}
