/*
 * Runs a face check for the signed-in student. Tapping the start button asks for camera and
 * microphone permission, then asks the view model for face info. That info goes to
 * WbCloudFaceVerifySdk, which logs in and runs the check, and the outcome is reported back through
 * the view model. Two observed states drive the screen: mFaceInfoStatus starts the SDK once face
 * info arrives, and mUpDateStatus opens the success or fail screen once the report ends. mFlag
 * carries the SDK outcome from the verify callback to that later report state, so it must be set
 * before upFaceInfo is called.
 */
package com.brinevik.exam.ui

import android.Manifest
import android.os.Bundle
import android.widget.TextView
import com.allen.library.shape.ShapeTextView
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.FaceInfoBean
import com.brinevik.exam.data.db.UserCase
import com.brinevik.exam.data.vm.FaceVerifyViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.LogOutUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FaceVerifyActivity : BaseVMActivity<FaceVerifyViewModel>() {
    /**
     * Set from the face-info response and read later for the SDK inputs and the result report; it
     * stays null until showSuccess arrives, and every read is null-safe, so a missing value is
     * passed on as null.
     */
    private var faceInfo: FaceInfoBean? = null
    /**
     * True only when the last SDK result was a success; it is read when mUpDateStatus reports
     * showEnd, to choose between the success and fail screens.
     */
    private var mFlag: Boolean = false

    override fun startObserve() {
        mViewModel.mFaceInfoStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            // A non-null showSuccess both stores the face info and starts the SDK, so each such
            // emission opens a new SDK session.
            it.showSuccess?.let { face ->
                dismissProgressDialog()
                faceInfo = face
                openCloudFaceService()
            }
            it.showError?.let { error ->
                dismissProgressDialog()
                showToast(error)
            }
            // A 401 code logs the user out, in addition to any toast shown above; other codes take
            // no action here.
            when (it.errorCode) {
                401 -> {
                    LogOutUtils.logOut()
                }
            }
        }

        mViewModel.mUpDateStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            // showEnd marks the report as finished, and the screen chosen depends on mFlag, set in
            // openFaceVerify before the upload began; the login state is set only on the success
            // path.
            if (it.showEnd) {
                dismissProgressDialog()
                if (mFlag) {
                    setLoginState(true)
                    ActivityUtils.startActivity(FaceVerifySucActivity::class.java)
                } else {
                    ActivityUtils.startActivity(FaceVerifyFailActivity::class.java)
                }
            }
            it.showError?.let { error ->
                dismissProgressDialog()
                showToast(error)
            }
            when (it.errorCode) {
                401 -> {
                    LogOutUtils.logOut()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ShapeTextView>(R.id.tvStartVerify).clickWithTrigger {
            authPermission()
        }
        // Name and exam number come from separate observed sources, and a null or empty value
        // leaves its label unchanged.
        UserCase().getStudentName().observe(this){
            if (it.isNullOrEmpty()) return@observe
            findViewById<TextView>(R.id.tvName).text = "姓名：$it"
        }
        UserCase().getExamNo().observe(this){
            if (it.isNullOrEmpty()) return@observe
            findViewById<TextView>(R.id.tvStudentNo).text = "学号：$it"
        }
    }

    private fun authPermission() {
        SoulPermission.getInstance()
            .checkAndRequestPermissions(Permissions.build(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ), object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>?) {
                    // The flow moves on to fetching face info only when both camera and
                    // record-audio permissions are granted.
                    mViewModel.getFaceInfo()
                }

                override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                    // Joins the refused permissions' descriptions with 、 between them and none
                    // after the last, so refusals A and B give "A、B"; a null or empty array leaves
                    // the name blank in the dialog message.
                    var permissionName = StringBuilder()
                    if (refusedPermissions != null && refusedPermissions.isNotEmpty()) {
                        for (i in refusedPermissions.indices) {
                            if (i == refusedPermissions.size - 1) {
                                permissionName.append(refusedPermissions[i].permissionNameDesc)
                            } else {
                                permissionName.append(refusedPermissions[i].permissionNameDesc + "、")
                            }
                        }
                    }
                    EnsureDialog().apply {
                        title("授权提醒")
                        message("请前往应用权限管理，打开${permissionName}")
                        cancelBtn("取消", R.color.color_333) { _, _, _ ->
                            dismiss()
                        }
                        confirmBtn("去设置", R.color.color_333) { _, _, _ ->
                            dismiss()
                            // Opens the app's system settings page so the user can grant the
                            // permissions there.
                            SoulPermission.getInstance().goApplicationSettings()
                        }
                    }.showInActivity(this@FaceVerifyActivity)
                }

            })
    }

    private fun openCloudFaceService() {
        val bundle = Bundle()

        // Combines per-session values from faceInfo with fixed values from string resources, and
        // passes GRADE as the SDK verification mode.
        val inputData = WbCloudFaceVerifySdk.InputData(
            faceInfo?.faceId,
            faceInfo?.orderNo,
            getString(R.string.app_user_id),
            getString(R.string.app_api_version),
            faceInfo?.nonceStr,
            faceInfo?.userId,
            faceInfo?.sign,
            FaceVerifyStatus.Mode.GRADE,
            getString(R.string.app_keyLicence)
        )

        bundle.putSerializable("inputData", inputData)
        // With the SDK's own result pages off, the user sees the outcome through the screens
        // opened from mUpDateStatus.
        bundle.putBoolean("showSuccessPage", false)
        bundle.putBoolean("showFailPage", false);
        bundle.putString("colorMode", "white")
        bundle.putString("compareType", "idCard")
        bundle.putBoolean("videoUpload", true)
        bundle.putBoolean("videoCheck", false)
        //启用IPV6
        bundle.putBoolean("isIpv6", true)
        //SDK日志开关
        bundle.putBoolean("isEnableLog", false)
        // Verification starts only after the SDK login succeeds; a failed login shows a toast and
        // ends the flow without reporting anything.
        WbCloudFaceVerifySdk.getInstance()
            .initSdk(this, bundle, object : WbCloudFaceVerifyLoginListener {

                override fun onLoginSuccess() {
                    openFaceVerify()
                }

                override fun onLoginFailed(error: WbFaceError?) {
                    showToast("刷脸初始化失败，请试试重新登录")
                }
            })
    }

    private fun openFaceVerify() {
        // Every SDK result is reported: a success sends "2" and sets mFlag, while a failed or null
        // result sends "3" and clears it, so both of those cases lead to the fail screen.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(this) {
            if (it != null) {
                if (it.isSuccess) {
                    //成功
                    mFlag = true
                    mViewModel.upFaceInfo(
                        faceInfo?.orderNo,
                        faceInfo?.faceId,
                        faceInfo?.verifyId,
                        "2"
                    )
                } else {
                    mFlag = false
                    mViewModel.upFaceInfo(
                        faceInfo?.orderNo,
                        faceInfo?.faceId,
                        faceInfo?.verifyId,
                        "3"
                    )
                }
            } else {
                mFlag = false
                mViewModel.upFaceInfo(
                    faceInfo?.orderNo,
                    faceInfo?.faceId,
                    faceInfo?.verifyId,
                    "3"
                )
            }
        }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int = R.layout.activity_face_verify

    override fun initVM(): FaceVerifyViewModel = getViewModel<FaceVerifyViewModel>()
}
