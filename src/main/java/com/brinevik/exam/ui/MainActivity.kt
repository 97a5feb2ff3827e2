/*
 * Hosts three bottom-tab fragments and puts every tab switch behind a server check that asks
 * whether the account is logged in on another device. A tab tap or a CheckOtherLogin event sets
 * tabIndex and clickScan and then calls getOtherLogin. The mOtherLoginStatus observer then shows a
 * logout dialog, posts OpenScan, or calls setSelectedFragment(tabIndex). Fragments are added once
 * under the tags "fragment0" to "fragment2" and are then only shown or hidden, and lastPosition
 * tracks the visible one across state saving. At start, initData refreshes the token and fetches
 * version info, and a 401 from any of the three observed results logs the user out.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.vm.MainViewModel
import com.brinevik.exam.ext.getLoginToken
import com.brinevik.exam.ext.getStudentId
import com.brinevik.exam.ext.setToken
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.ui.dialog.UpdateDialog
import com.brinevik.exam.ui.fragment.HomeExamFragment
import com.brinevik.exam.ui.fragment.HomeMineFragment
import com.brinevik.exam.ui.fragment.HomeReferFragment
import com.brinevik.exam.util.LogOutUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MainActivity : BaseVMActivity<MainViewModel>() {

    /**
     *  当前窗口
     */
    private var currentFragment: Fragment? = null
    /**
     *  被隐藏的窗口
     */
    private var hideFragment: Fragment? = null
    /**
     *  上次关闭窗口的position
     */
    private var lastPosition = 0
    /**
     *  点击 position
     */
    private var mPosition = 0
    /**
     * Indexed by tab position: 0 refer, 1 exam, 2 mine; setSelectedFragment, tabIndex and the tags
     * "fragment$position" all rely on this order.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Time of the last consumed back press; starting at 0 means the first press is always
     * consumed.
     */
    private var previousTimeMillis: Long = 0

    /**
     * True when the pending check came from a CheckOtherLogin event, so that success opens the
     * scanner instead of switching tabs.
     */
    private var clickScan = false
    /**
     * Target tab of the pending check; it is read only when the check succeeds.
     */
    private var tabIndex = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onRestoreInstanceState reselect the same tab after the activity is recreated.
        outState.putInt("LastPosition", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The key must match the one written in onSaveInstanceState; if the key is absent, getInt
        // returns 0 and the first tab is selected.
        lastPosition = savedInstanceState.getInt("LastPosition")
        //恢复 被系统回收的 Fragment
        setSelectedFragment(lastPosition)
        //设置 item 选中状态
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
            findViewById<BottomNavigationView>(R.id.bottom_nav_view).menu.getItem(lastPosition).itemId
    }

    override fun initView(savedInstanceState: Bundle?) {
        // New instances are built on every start, but setSelectedFragment first looks up fragments
        // by tag, so after a restore the manager's existing fragments win and these are used only
        // for tags it lacks.
        fragments.add(HomeReferFragment())
        fragments.add(HomeExamFragment())
        fragments.add(HomeMineFragment())
        // After a restore, the initial selection is made in onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            setSelectedFragment(0)
        }
        // A null tint list makes the bar draw the icons in their own colours rather than tinting
        // them.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).itemIconTintList = null
        // This does not switch tabs. It stores tabIndex and starts the login check, and the
        // mOtherLoginStatus observer switches the tab on success; until then the bar keeps the
        // current item selected.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home_exam -> {
                    clickScan = false
                    tabIndex = 1
                    mViewModel.getOtherLogin(DeviceUtils.getUniqueDeviceId())
                }
                R.id.home_me -> {
                    clickScan = false
                    tabIndex = 2
                    mViewModel.getOtherLogin(DeviceUtils.getUniqueDeviceId())
                }
                R.id.home_refer -> {
                    clickScan = false
                    tabIndex = 0
                    mViewModel.getOtherLogin(DeviceUtils.getUniqueDeviceId())
                }
            }
            false
        }
        // Runs the same remote-login check as a tab tap, with clickScan set so that success posts
        // OpenScan; the event's value is ignored.
        LiveEventBus
            .get(Constants.CheckOtherLogin, Boolean::class.java)
            .observe(this) { event: Boolean? ->
                clickScan = true
                mViewModel.getOtherLogin(DeviceUtils.getUniqueDeviceId())
            }
    }

    override fun initData() {
        val studentId = getStudentId()
        val loginToken = getLoginToken()
        // The refreshed token arrives in the mTokenStatus observer, which stores it with setToken.
        mViewModel.getToken(studentId, loginToken)
        mViewModel.loadVersionInfo()
    }

    override fun initVM(): MainViewModel = getViewModel()

    override fun startObserve() {

        mViewModel.mTokenStatus.observe(this) {
            it.showSuccess?.let {
                setToken(it.token)
            }
            // This is checked apart from showSuccess, so a 401 logs out whether or not a result
            // body came back.
            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }

        }
        mViewModel.mVersionModel.observe(this) {
            it.showSuccess?.let { versionBean ->
                if (versionBean.versionNo != AppUtils.getAppVersionName()) {
                    val mmkv = MMKV.defaultMMKV()
                    // The dialog is skipped only when MMKV holds true under the server's version
                    // string; an absent key reads as false.
                    if (!mmkv.getBoolean(versionBean.versionNo, false)) {
                        UpdateDialog(versionBean).cancelable(false)
                            .cancelableOnTouchOutside(false).showInActivity(this)
                    }
                }
            }
            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }
        }

        mViewModel.mOtherLoginStatus.observe(this) {
            // The progress dialog follows showLoading; the success and error branches dismiss it
            // again in case the same result carries both.
            if (it.showLoading) showProgressDialog("正在加载中")
            else dismissProgressDialog()
            it.showSuccess?.let {
                dismissProgressDialog()
                // State 1 shows the forced-offline dialog, which cannot be cancelled, and both of
                // its buttons log out with flag = false; the change-password button also passes
                // goForget = true. Any other state counts as a pass.
                if (it.state == 1) {
                    val dialog = EnsureDialog()
                    dialog.cancelable(false).cancelableOnTouchOutside(false).title("下线通知").message("你的账号刚在另一台手机上登录，请确认是否是你本人操作，如果不是本人，你的账号可能存在被盗用的风险，建议你及时修改密码！")
                        .cancelBtn("修改密码", R.color.color_333) { _, _, _ ->
                            dialog.dismiss()
                            LogOutUtils.logOut(flag = false, goForget = true)
                        }
                        .confirmBtn(
                            "重新登录", R.color.color_333
                        ) { _, _, _ ->
                            dialog.dismiss()
                            LogOutUtils.logOut(flag = false)
                        }.showInActivity(this)
                } else {
                    if (clickScan) {
                        LiveEventBus.get(Constants.OpenScan, Boolean::class.java).post(true)
                    } else {
                        // Here the tab actually changes, because the menu listener returned false
                        // and did not switch.
                        setSelectedFragment(tabIndex)
                    }
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }

            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }

        }
    }

    override fun recreate() {
        // 获取 FragmentManager
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Removes the three tagged fragments before recreating, so the new activity does not
        // restore them. Its setSelectedFragment(lastPosition) then finds no tag and adds a fresh
        // instance.
        for (i in 0..2) {
            val tag = "fragment$i"
            val fragment = manager.findFragmentByTag(tag)
            if (fragment != null) {
                transaction.remove(fragment)
            }
        }
        // commitAllowingStateLoss lets this transaction run even if state has already been saved.
        transaction.commitAllowingStateLoss()
        super.recreate()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only back is handled here; other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        val currentTimeMillis = System.currentTimeMillis()
        // A back press within 2000 ms of the last consumed press gets default handling. For
        // example, a press at 0 is consumed, one at 1500 passes through, and one at 2500 is
        // consumed again.
        return if (currentTimeMillis - previousTimeMillis < 2000) {
            super.onKeyDown(keyCode, event)
        } else {
            previousTimeMillis = currentTimeMillis
            showToast("再按一次退出")
            true
        }
    }

    /**
     * Shows the fragment for position and hides the one at lastPosition, adding it under its tag
     * on first use. For example, with lastPosition 0 and position 2 seen for the first time,
     * fragment0 is hidden and fragments[2] is added as "fragment2". With position equal to
     * lastPosition and the fragment already added, the transaction is empty.
     */
    private fun setSelectedFragment(position: Int) {
        //设置 选中，为了默认选中时使用
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).menu.getItem(position).isChecked =
            true
        //获取 FragmentManager 和 FragmentTransaction
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        currentFragment =
            fragmentManager.findFragmentByTag("fragment$position")
        hideFragment =
            fragmentManager.findFragmentByTag("fragment$lastPosition")
        //不是当前窗口
        if (position != lastPosition) {
            //隐藏上次选中窗口
            if (hideFragment != null) transaction.hide(hideFragment!!)
            //第一次 隐藏都没有，添加 并设置tag
            if (currentFragment == null) {
                currentFragment = fragments[position]
                if (currentFragment != null) transaction.add(
                    R.id.fl_container,
                    currentFragment as Fragment,
                    "fragment$position"
                )
            } else { //已经添加了，显示即可
                if (currentFragment != null) transaction.show(currentFragment!!)
            }
        }
        //同一位置的窗口尚未添加时，添加并设置tag
        if (position == lastPosition && currentFragment == null) {
            currentFragment = fragments[position]
            if (currentFragment != null) transaction.add(
                R.id.fl_container,
                currentFragment!!,
                "fragment$position"
            )
        }
        transaction.commit()
        // The next call hides this fragment, so lastPosition must name the one now shown.
        lastPosition = position
        mPosition = position
    }


}
