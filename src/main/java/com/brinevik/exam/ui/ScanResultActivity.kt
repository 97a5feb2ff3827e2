/*
 * Shows a web page from the URL passed in the launching intent and gives it a JavaScript bridge
 * named "Phone", through which the page reports a scanned QR code and asks for the app version or
 * login token. A reported code starts a push lookup in the view model; a successful result fills
 * the plan, subject and duration rows and stores the ids that the start button needs later.
 * Tapping start first checks whether the account is logged in on another device, and only when it
 * is not, and a lookup has succeeded, are camera and microphone requested before
 * VideoMonitorActivity opens. Error code 500 from the lookup hands its message to
 * ScanTipsActivity, and 401 from either request logs the user out.
 */
package com.brinevik.exam.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.allen.library.SuperTextView
import com.allen.library.shape.ShapeTextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.bean.body.VersionNoBody
import com.brinevik.exam.data.bean.body.WebHostBody
import com.brinevik.exam.data.bean.body.WebTokenBody
import com.brinevik.exam.data.vm.ScanResultViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.DoubleClickUtil
import com.brinevik.exam.util.LogOutUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ScanResultActivity : BaseVMActivity<ScanResultViewModel>() {

    companion object {
        /**
         * The URL goes under the "WebUrl" extra, which mWebUrl reads back; a null URL is stored as
         * null.
         */
        fun startActivity(context: Context, webUrl: String?) {
            val intent = Intent(context, ScanResultActivity::class.java)
            val bundle = Bundle()
            bundle.putString("WebUrl", webUrl)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Read on first use, so it is null when the extra is missing, and then isStartOrigin always
     * returns false.
     */
    private val mWebUrl: String? by lazy { intent.extras?.getString("WebUrl") }

    /**
     * Stays null until the page calls scanResult and the lookup succeeds; until then the start
     * button only shows a toast.
     */
    private var pushUrl: String? = null
    private var appointmentId: String? = null
    private var mPlanId: String? = null
    /**
     * Copied unchanged from PushBean.photoTime; it is 0 until a lookup succeeds.
     */
    private var mPhotoTime: Int = 0
    /**
     * Written from the JavaScript bridge and read later when VideoMonitorActivity is started.
     */
    private var mQrCode: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // Starting always goes through the other-device login check, and the mOtherLoginStatus
        // observer decides whether to continue.
        findViewById<ShapeTextView>(R.id.tvStart).clickWithTrigger {
            mViewModel.getOtherLogin(DeviceUtils.getUniqueDeviceId())
        }
        //webView
        initWebView()
    }

    override fun initData() {
    }

    override fun initVM(): ScanResultViewModel {
        return getViewModel()
    }

    /**
     * Each status object is checked field by field rather than as exclusive cases, so one update
     * can both dismiss the dialog and navigate or log out.
     */
    override fun startObserve() {
        mViewModel.mPushStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }

            if (it.showSuccess != null) {
                val data = it.showSuccess
                dismissProgressDialog()
                initInfo(data)
            }

            if (it.showError != null) {
                dismissProgressDialog()
            }

            // The error text becomes ScanTipsActivity's message, which that screen splits on "#"
            // into a state line and content, and this screen is closed.
            if (it.errorCode == 500) {
                ScanTipsActivity.startActivity(this, it.showError)
                finish()
            }

            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }
        }

        mViewModel.mOtherLoginStatus.observe(this){
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }

            if (it.showSuccess != null) {
                dismissProgressDialog()
                // The dialog cannot be cancelled, so the user must pick one button; both log out
                // with flag false, and "修改密码" also passes goForget = true.
                if (it.showSuccess.state == 1){
                    //账号已在其它设备登录
                    EnsureDialog().also { dialog ->
                        dialog.cancelable(false)
                        dialog.cancelableOnTouchOutside(false)
                        dialog.title("下线通知")
                        dialog.message("你的账号刚在另一台手机上登录，请确认是否是你本人操作，如果不是本人，你的账号可能存在被盗用的风险，建议你及时修改密码！")
                        dialog.cancelBtn("修改密码", R.color.color_333) { _, _, _ ->
                            dialog.dismiss()
                            LogOutUtils.logOut(flag = false, goForget = true)
                        }
                        dialog.confirmBtn("重新登录", R.color.color_333) { _, _, _ ->
                            dialog.dismiss()
                            LogOutUtils.logOut(flag = false)
                        }
                        dialog.showInActivity(this)
                    }
                }else{
                    // A missing pushUrl or appointmentId means no successful scan lookup yet, so
                    // both cases show the same hint.
                    if (pushUrl.isNullOrEmpty()){
                        showToast("请先扫正确的考试二维码")
                    } else if (appointmentId.isNullOrEmpty()){
                        showToast("请先扫正确的考试二维码")
                    } else {
                        authPermission()
                    }
                }
            }

            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError)
            }
            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.webView).destroy()
    }

    /**
     * Runs for every successful lookup, so a later scan overwrites the stored ids and the
     * displayed rows.
     */
    private fun initInfo(pushBean: PushBean) {
        findViewById<SuperTextView>(R.id.stvExamPlan).setCenterString(pushBean.planName)
        findViewById<SuperTextView>(R.id.stvSubjects).setCenterString(pushBean.subjectName)
        findViewById<SuperTextView>(R.id.stvExamDuration).setCenterString(pushBean.subjectTime)

        pushUrl = pushBean.pushUrl
        appointmentId = pushBean.appointmentId
        mPlanId = pushBean.planId
        mPhotoTime = pushBean.photoTime
    }

    /**
     * Both permissions are requested together, and the monitor opens only when all are granted;
     * finishing afterwards keeps Back from returning here.
     */
    private fun authPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                    VideoMonitorActivity.startActivity(
                        this@ScanResultActivity,
                        pushUrl,
                        mQrCode,
                        appointmentId,
                        mPlanId,
                        mPhotoTime
                    )
                    finish()
                }

                override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                    // Joins the descriptions of refused permissions with "、" and no trailing
                    // separator, so two refusals A and B give "A、B"; a null or empty array leaves
                    // the message with only its prefix.
                    val sb = StringBuilder()
                    if (refusedPermissions != null && refusedPermissions.isNotEmpty()) {
                        for (i in refusedPermissions.indices) {
                            if (i == refusedPermissions.size - 1) {
                                sb.append(refusedPermissions[i].permissionNameDesc)
                            } else {
                                sb.append(refusedPermissions[i].permissionNameDesc + "、")
                            }
                        }
                    }
                    EnsureDialog().also { dialog ->
                        dialog.title("授权提醒")
                        dialog.message("请前往应用权限管理，打开$sb")
                        dialog.cancelBtn("取消", R.color.color_333) { _, _, _ ->
                            dialog.dismiss()
                        }
                        dialog.confirmBtn("去设置", R.color.color_333) { _, _, _ ->
                            dialog.dismiss()
                            SoulPermission.getInstance().goApplicationSettings()
                        }
                        dialog.showInActivity(this@ScanResultActivity)
                    }
                }

            })
    }

    //webview start
    private fun initWebView() {
        findViewById<WebView>(R.id.webView).webViewClient = CustomerWebClient()
        findViewById<WebView>(R.id.webView).webChromeClient = CustomerWebChromeClient()
        // Returning true consumes the long press, so the WebView does not run its own long-press
        // handling.
        findViewById<WebView>(R.id.webView).setOnLongClickListener { true }
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.allowFileAccess = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // Network images stay blocked until CustomerWebChromeClient sees progress reach 100.
        findViewById<WebView>(R.id.webView).settings.blockNetworkImage = true
        findViewById<WebView>(R.id.webView).settings.setAllowFileAccessFromFileURLs(false)
        findViewById<WebView>(R.id.webView).settings.setAllowUniversalAccessFromFileURLs(false)
        // Pages reach the @JavascriptInterface methods of CustomWebApp through the global name
        // "Phone".
        findViewById<WebView>(R.id.webView).addJavascriptInterface(CustomWebApp(), "Phone")
        findViewById<WebView>(R.id.webView).loadUrl(mWebUrl)
    }

    private fun isStartOrigin(url: String?): Boolean {
        val start = Uri.parse(mWebUrl ?: return false)
        val current = Uri.parse(url ?: return false)
        return start.scheme.equals(current.scheme, ignoreCase = true) &&
                start.host.equals(current.host, ignoreCase = true) &&
                start.port == current.port
    }

    /**
     * Both overrides only call super and add no behaviour.
     */
    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }


    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress may reach 100 more than once, which only sets the same flag again.
            if (newProgress == 100) {
                findViewById<WebView>(R.id.webView).settings.blockNetworkImage = false
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * Methods here are invoked from page JavaScript, so their WebView work is posted with
     * ThreadUtils.runOnUiThread.
     */
    inner class CustomWebApp {
        @JavascriptInterface
        fun scanResult(qrCode: String) {
            // The lookup result arrives through mPushStatus, where initInfo stores the ids.
            mQrCode = qrCode
            mViewModel.getPushUrl(mQrCode)
        }

        /**
         * 调用JS获取当前版本号
         */
        @JavascriptInterface
        fun needVersionNo() {
            // Replies only when DoubleClickUtil.isFastClick() returns true.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The reply is a WebHostBody naming the request plus its payload, serialized
                    // to JSON and passed to the page's appCallback as a quoted string.
                    val versionNo = VersionNoBody(AppUtils.getAppVersionName())
                    val versionNoData = WebHostBody("needVersionNo", versionNo)
                    val versionNoJson = GsonUtils.toJson(versionNoData)
                    findViewById<WebView>(R.id.webView).loadUrl("javascript:appCallback('$versionNoJson')")
                }
            }

        }

        /**
         * 调用JS获取当前Token
         */
        @JavascriptInterface
        fun needToken() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The token is sent only while the current page shares scheme, host and port
                    // with the start URL; otherwise no callback is made at all.
                    if (!isStartOrigin(findViewById<WebView>(R.id.webView).url)) {
                        return@runOnUiThread
                    }
                    val webToken = WebTokenBody(getToken())
                    val webTokenData = WebHostBody("needToken", webToken)
                    val webTokenJson = GsonUtils.toJson(webTokenData)
                    findViewById<WebView>(R.id.webView).loadUrl("javascript:appCallback('$webTokenJson')")
                }
            }
        }
    }
//webview end

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_result
    }


}
