/*
 * Fills the mine tab. It loads student info, the unread notification count and the latest version,
 * and wires the version row and the notification, opinion and account entries. The version row
 * sets isCheckClick before reloading, so the version observer knows the check was manual and can
 * toast when the app is already current or when an error occurs. A notification refresh event
 * reloads the unread count, and a 401 from the user info, unread count or version result logs out.
 */
package com.brinevik.exam.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.vm.HomeMineViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.visible
import com.brinevik.exam.ui.AccountSettingsActivity
import com.brinevik.exam.ui.NotificationActivity
import com.brinevik.exam.ui.OpinionActivity
import com.brinevik.exam.ui.base.BaseVMFragment
import com.brinevik.exam.ui.dialog.UpdateDialog
import com.brinevik.exam.util.GlideImageLoader
import com.brinevik.exam.util.LogOutUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 首页-我的：学员信息、未读通知数、版本检查，以及通知、意见反馈、账号设置入口
 */
class HomeMineFragment : BaseVMFragment<HomeMineViewModel>() {

    /**
     * 点击了版本行（手动检查更新）：已是最新时提示
     */
    private var isCheckClick = false

    override fun setLayoutResId(): Int = R.layout.fragment_home_mine

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvVersion).apply {
            text = "当前版本 v${AppUtils.getAppVersionName()}"
            // The listener is throttled, so repeated taps within 600 ms start no extra version
            // requests.
            clickWithTrigger {
                isCheckClick = true
                mViewModel.loadVersionInfo()
            }
        }
        requireView().findViewById<View>(R.id.llNotification).clickWithTrigger {
            ActivityUtils.startActivity(NotificationActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.tvOpinion).clickWithTrigger {
            ActivityUtils.startActivity(OpinionActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.tvAccount).clickWithTrigger {
            ActivityUtils.startActivity(AccountSettingsActivity::class.java)
        }
        // 通知已读后刷新未读数
        LiveEventBus.get(Constants.RefreshNotification, Boolean::class.java).observe(this) {
            // The event observer uses this fragment as its lifecycle owner, so reloads stop once
            // the fragment is destroyed.
            mViewModel.loadNotificationNoRead()
        }
    }

    override fun initData() {
        mViewModel.getUserInfo()
        mViewModel.loadNotificationNoRead()
        // The automatic check at load leaves isCheckClick false, so it stays silent when no update
        // is needed.
        mViewModel.loadVersionInfo()
    }

    override fun initVM(): HomeMineViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mUserInfoStatus.observe(this) {
            it.showSuccess?.let { bean -> initUserInfo(bean) }
            it.showError?.let { err -> showToast(err) }
            if (it.errorCode == 401) LogOutUtils.logOut()
        }
        mViewModel.notificationUnReadModel.observe(this) {
            // Text that is not a number counts as 0 and hides the badge. For example, "150" shows
            // "99+" and "7" shows "7".
            it.showSuccess?.let { count ->
                val num = count.toIntOrNull() ?: 0
                requireView().findViewById<TextView>(R.id.tvUnread).apply {
                    visible(num > 0)
                    text = if (num > 99) "99+" else num.toString()
                }
            }
            if (it.errorCode == 401) LogOutUtils.logOut()
        }
        mViewModel.mVersionModel.observe(this) {
            it.showSuccess?.let { bean ->
                // 与服务端版本不同且没有选择过“下次再说”（手动检查时总是提示）
                if (bean.versionNo != AppUtils.getAppVersionName()) {
                    // Any difference from the installed version name counts as an update, not only
                    // a newer version. A true flag stored under the server version number
                    // suppresses the automatic prompt, but a manual check ignores it.
                    if (isCheckClick || !MMKV.defaultMMKV().getBoolean(bean.versionNo, false)) {
                        UpdateDialog(bean).cancelable(false)
                            .cancelableOnTouchOutside(false).showInFragment(this)
                    }
                } else if (isCheckClick) {
                    showToast("已是最新版本")
                }
                // The flag is reset after every success or error result, so a later automatic
                // check does not inherit the manual flag.
                isCheckClick = false
            }
            // Errors are toasted only for a manual check.
            it.showError?.let { err ->
                if (isCheckClick) showToast(err)
                isCheckClick = false
            }
            if (it.errorCode == 401) LogOutUtils.logOut()
        }
    }

    private fun initUserInfo(bean: UserInfoBean) {
        requireView().findViewById<TextView>(R.id.tvName).text = bean.studentName
        requireView().findViewById<TextView>(R.id.tvExamNo).text = "准考证号：${bean.examNo ?: ""}"
        requireView().findViewById<TextView>(R.id.tvOrgName).text = bean.orgName
        // An empty or missing head image leaves the current avatar untouched.
        bean.headImage.takeIf { !it.isNullOrEmpty() }?.also {
            GlideImageLoader().displayImage(requireContext(), it, requireView().findViewById<ImageView>(R.id.ivHead))
        }
    }
}
