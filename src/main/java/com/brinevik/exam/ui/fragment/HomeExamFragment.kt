/*
 * Lists a student's exam appointments for a chosen exam plan and opens camera QR scans whose
 * result leads to one of several screens. initData asks the view model for plans. The plan
 * observer selects the first plan, stores it in mPlanId and planList, and requests its
 * appointments. The appointment observer then fills the adapter and sets the LoadingLayout state.
 * Pull-to-refresh, the plan picker, returning from pause and the BackExam event all reload
 * appointments through changeExamAppointment. Item clicks and the OpenScan event reach the scanner
 * through authPermission, and onActivityResult routes the scanned text by the page name it
 * contains.
 */
package com.brinevik.exam.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.shape.ShapeTextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.data.bean.PicQuestionBean
import com.brinevik.exam.data.vm.HomeExamViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.getStudentId
import com.brinevik.exam.ui.CustomWebActivity
import com.brinevik.exam.ui.ExamWebActivity
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.PhotoQuestionActivity
import com.brinevik.exam.ui.ScanErrorActivity
import com.brinevik.exam.ui.ScanResultActivity
import com.brinevik.exam.ui.ScanTipsActivity
import com.brinevik.exam.ui.adapter.ExamAdapter
import com.brinevik.exam.ui.base.BaseVMFragment
import com.brinevik.exam.ui.dialog.ExamOtherTimePlanDialog
import com.brinevik.exam.ui.dialog.ExamPlanDialog
import com.brinevik.exam.ui.dialog.ExamSpinnerDialog
import com.brinevik.exam.util.ListModel
import com.brinevik.exam.util.LogOutUtils
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeExamFragment : BaseVMFragment<HomeExamViewModel>() {

    /**
     * The adapter is built lazily when initView first reads it. The other-time dialog ignores both
     * outside taps and the back key, so only its own controls close it.
     */
    private val mAdapter by lazy {
        ExamAdapter().apply {
            setOnOtherTimeListener {
                ExamOtherTimePlanDialog(it)
                    .cancelableOnTouchOutside(false)
                    .cancelable(false)
                    .showInFragment(this@HomeExamFragment)
            }
            // Items whose wkClientType is 4 open the web exam page for that appointment and
            // subject. Any other value, null included, starts the camera permission check and the
            // scanner instead.
            setOnItemClickListener { adapter, view, i ->
                if (getItem(i).wkClientType != null && getItem(i).wkClientType == 4) {
                    ExamWebActivity.startActivity(
                        requireContext(),
                        getItem(i).appointmentId,
                        getItem(i).subjectId
                    )
                } else {
                    authPermission()
                }
            }
        }
    }

    /**
     * Id of the plan whose appointments are shown; it stays null until the first non-empty plan
     * list arrives and is reused by every reload.
     */
    var mPlanId: String? = null
    /**
     * This flag is set in onPause, so onResume reloads appointments only after a real pause and
     * not on the first resume.
     */
    private var isPause = false

    override fun initView() {
        requireView().findViewById<CommonTitleBar>(R.id.titleBar)
            .setListener { view, action, extra ->
                when (action) {
                    // The right title button only posts CheckOtherLogin; what follows depends on
                    // its observers.
                    CommonTitleBar.ACTION_RIGHT_BUTTON -> LiveEventBus.get(Constants.CheckOtherLogin, Boolean::class.java)?.post(true)
                }
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            // Refreshing reloads the current plan's appointments. Load-more is off, so a full
            // reload is the only way to fetch rows.
            setOnRefreshListener {
                changeExamAppointment(mPlanId)
            }
            setEnableLoadMore(false)
        }
        requireView().findViewById<RecyclerView>(R.id.recycleView)
            .apply {
                adapter = mAdapter
            }

        // The picker sets mPlanId and the label before reloading, so later refreshes and resumes
        // use the picked plan.
        requireView().findViewById<ShapeTextView>(R.id.tv_plan).setOnClickListener { view ->
            ExamSpinnerDialog.showPopup(requireContext(), view, planList) {
                mPlanId = it.planId
                requireView().findViewById<ShapeTextView>(R.id.tv_plan).text = it.planName
                changeExamAppointment(it.planId)
            }
        }

        requireView().findViewById<ImageView>(R.id.tv_plan_calendar).clickWithTrigger {
            // This passes the first plan flagged isSelect, or null when planList has not loaded
            // yet.
            ExamPlanDialog(planList?.firstOrNull { it.isSelect })
                .cancelableOnTouchOutside(false)
                .cancelable(false)
                .showInFragment(this@HomeExamFragment)
        }

        requireView().findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry restarts from the plan list rather than the appointments, so it also resets
            // the selection to the first plan.
            setRetryListener {
                showLoading()
                initData()
            }
        }
        // Anything that posts OpenScan starts the same permission check and scanner as tapping a
        // list item.
        LiveEventBus.get(Constants.OpenScan, Boolean::class.java).observe(this) {
            authPermission()
        }

        LiveEventBus.get(Constants.BackExam, Boolean::class.java).observe(this) {
            // After 500 ms, every activity except MainActivity is finished and the current plan's
            // appointments are reloaded.
            ThreadUtils.runOnUiThreadDelayed({
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
                changeExamAppointment(mPlanId)
            }, 500)

        }
    }

    override fun initData() {
        mViewModel.loadExamPlan()
    }

    /**
     * Plans from the last non-empty load, used by the picker and the calendar dialog; this is null
     * before that load.
     */
    private var planList: List<ExamPlanBean>? = null

    override fun onResume() {
        super.onResume()
        // The flag stays set while mPlanId is empty. A resume before any plan loads does nothing,
        // and a later resume with a plan id reloads and clears the flag.
        if (isPause) {
            if (!mPlanId.isNullOrEmpty()) {
                isPause = false
                changeExamAppointment(mPlanId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun initVM(): HomeExamViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.mPlanListModel.observe(this) { listUIModel: ListModel<List<ExamPlanBean>> ->
            listUIModel.showSuccess?.let {
                if (it.isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    it[0].isSelect = true
                    planList = it
                    mPlanId = it[0].planId
                    changeExamAppointment(it[0].planId)
                    requireView().findViewById<ShapeTextView>(R.id.tv_plan).text = it[0].planName
                }
            }

            if (listUIModel.showError != null) {
                // 异常结果页面
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // An errorCode of 401 logs the user out, whichever success or error branch ran above.
            when (listUIModel.errorCode) {
                401 -> LogOutUtils.logOut()
            }
        }
        mViewModel.mExamAppointmentModel.observe(this) { listUIModel: ListModel<List<ExamAppointmentBean>> ->
            val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // The spinner stops before the result is examined, so it ends on success and on error
            // alike.
            if (refresh.isRefreshing)
                refresh.finishRefresh(true)


            listUIModel.showSuccess?.let {
                // An empty result shows the empty state without calling setList, so the adapter
                // keeps its previous rows.
                if (it.isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    mAdapter.setList(it)
                }
            }

            if (listUIModel.showError != null) {
                // 异常结果页面
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            when (listUIModel.errorCode) {
                401 -> LogOutUtils.logOut()
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_exam
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 扫码结果回调
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK && data != null) {
            //RESULT_OK = -1
            val content = data.getStringExtra("codedContent")
            // Page names are tested in order, so text matching several goes to the first match.
            // Unrecognised non-empty text opens the scan error screen, and empty text does
            // nothing.
            if (!content.isNullOrEmpty()) {
                if (content.contains("exam-photograph.html")) { // 调用 h5 页面
                    CustomWebActivity.startActivity(requireContext(), content)
                } else if (content.contains("app-scan-qrcode-to-push-stream.html")) { // 跳转原生页面
                    ScanResultActivity.startActivity(
                        requireContext(), content
                    )
                } else if (content.contains("app-scan-qrcode-to-do-pic-question.html")) {
                    // Only the text after the first "data=" is parsed. For "x.html?data={...}"
                    // that is "{...}". A missing marker gives null, and any parse exception also
                    // becomes null through runCatching.
                    val json = content.split("data=").getOrNull(1)
                    val bean = runCatching { GsonUtils.fromJson(json, PicQuestionBean::class.java) }.getOrNull()
                    if (bean == null) { // 没有或无法解析 data 参数
                        ActivityUtils.startActivity(ScanErrorActivity::class.java)
                        return
                    }
                    // The code is refused when its userId differs from the id returned by
                    // getStudentId.
                    if (bean.userId != getStudentId()) {
                        ScanTipsActivity.startActivity(requireContext(), "扫码错误，非学生本人扫码")
                        return
                    }
                    PhotoQuestionActivity.startActivity(requireContext(), bean)
                } else {
                    ActivityUtils.startActivity(ScanErrorActivity::class.java)
                }
            }
        }
    }

    private fun authPermission() {
        // Once the camera permission is granted, the scanner opens with its album option hidden
        // under request code 1024, the same code onActivityResult checks.
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                Permissions.build(Manifest.permission.CAMERA),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>?) {
                        val intent = Intent(requireContext(), CaptureActivity::class.java)
                        val config = ZxingConfig()
                        config.showAlbum = false
                        intent.putExtra("zxingConfig", config)
                        startActivityForResult(intent, 1024)
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>?) {
                        val stringBuilder = StringBuilder()
                        if (!refusedPermissions.isNullOrEmpty()) {
                            // The denied permission descriptions are joined with "、" and no
                            // trailing separator, so a single denied permission gives just its own
                            // description.
                            for (i in refusedPermissions.indices) {
                                if (i == refusedPermissions.size - 1) {//最后一条
                                    stringBuilder.append(refusedPermissions[i].permissionNameDesc)
                                } else {
                                    stringBuilder.append(refusedPermissions[i].permissionNameDesc + "、")
                                }
                            }
                        }
                        val tipsDialog = EnsureDialog()
                        tipsDialog.title("授权提醒")
                        tipsDialog.message("请前往应用权限管理，打开$stringBuilder")
                        tipsDialog.cancelBtn("取消", R.color.color_333) { dialog, which, extra ->
                            tipsDialog.dismiss()
                        }
                        tipsDialog.confirmBtn("去设置", R.color.color_333) { dialog, which, extra ->
                            tipsDialog.dismiss()
                            // The confirm button closes the dialog and opens this app's settings
                            // page, where the permission can be granted by hand.
                            SoulPermission.getInstance().goApplicationSettings()
                        }
                        tipsDialog.showInFragment(this@HomeExamFragment)
                    }
                })
    }

    /**
     * This is the single entry point for loading appointments. Results arrive through
     * mExamAppointmentModel, which startObserve observes.
     */
    fun changeExamAppointment(planId: String?) {
        mViewModel.getExamAppointment(planId)
    }
}
