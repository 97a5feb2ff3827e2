/*
 * Hosts an exam web page in a WebView and bridges it to native features through a JavaScript
 * object named "Phone", through which the page can ask for the app version or login token, go back
 * to the exam list, upload a file or screenshot, and switch pull-to-refresh on or off. On start it
 * loads the portal page using the subject and appointment ids from the launch intent, and asks the
 * view model for temporary upload credentials; when these arrive, an OSS client is built. Picked
 * photos, camera shots, chosen documents and screenshots all pass through updateFile. It uploads
 * them and reports the resulting URL to the page through appCallback, or an empty string on cancel
 * or failure.
 */
package com.brinevik.exam.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.body.UploadFileBody
import com.brinevik.exam.data.bean.body.VersionNoBody
import com.brinevik.exam.data.bean.body.WebHostBody
import com.brinevik.exam.data.bean.body.WebTokenBody
import com.brinevik.exam.data.vm.ExamWebViewModel
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.DoubleClickUtil
import com.brinevik.exam.util.GlideEngine
import com.brinevik.exam.util.LogOutUtils
import com.brinevik.exam.view.CustomWebView
import java.io.File
import kotlinx.android.synthetic.main.activity_exam_web.*
import me.rosuh.filepicker.config.FilePickerManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ExamWebActivity : BaseVMActivity<ExamWebViewModel>() {

    override fun initVM() = getViewModel<ExamWebViewModel>()

    private var mAppointmentId: String? = null //考试安排id
    private var mSubjectId: String? = null //科目id
    /**
     * Chooses the object key layout in updateFile, and the value 3 turns off the progress dialog
     * and toasts. It is set by toUpLoadFile or doScreenshot before each upload and read again in
     * the completion callbacks, so it holds whatever the most recent request set.
     */
    private var mQuestionType : Int = 0 // 1表示问卷上传 2表示底部相机图标上传 3截屏
    /**
     * Only used in the object key when mQuestionType is 2.
     */
    private var mDetailId: String? = null //考核详情
    /**
     * Assigned only in initOSSClient once credentials arrive; updateFile checks isInitialized
     * before touching it.
     */
    private lateinit var oss: OSSClient
    /**
     * Set by the page through refreshable; while false, the scroll listener stops turning refresh
     * back on.
     */
    private var refreshFlag: Boolean = true

    companion object {
        /**
         * Serves as both the prefix of the start URL and the reference whose scheme and host
         * isPortalUrl compares against.
         */
        private const val PORTAL_PAGE_URL = "https://portal.testsite.example/app/#/pages/test/confirm-info/"

        /**
         * 启动该Activity方法
         */
        fun startActivity(
            context: Context,
            appointmentId: String?,
            subjectId: String?,
        ) {
            val intent = Intent(context, ExamWebActivity::class.java)
            val bundle = Bundle()
            // The keys must match those read in initView. A null id is stored as null, and string
            // concatenation later turns it into the text "null" in the start URL and object keys.
            bundle.putString("AppointmentId", appointmentId)
            bundle.putString("SubjectId", subjectId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * 设置页面布局
     * @return Int
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_exam_web
    }

    override fun startObserve() {
        // Each emission is checked field by field, so one status can both toggle the dialog and
        // hit the success, error or error-code branch.
        mViewModel.mStsUploadParamStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }

            it.showSuccess?.let { uploadParamBean ->
                dismissProgressDialog()
                initOSSClient(
                    uploadParamBean.accessKeyId,
                    uploadParamBean.accessKeySecret,
                    uploadParamBean.securityToken
                )
            }

            it.showError?.let { message ->
                dismissProgressDialog()
                showToast(message)
            }

            // Only code 401 triggers a logout; other codes are ignored here.
            it.errorCode?.let { errorCode ->
                if (errorCode == 401) {
                    LogOutUtils.logOut()
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The ids must be read before initWebView runs, because the start URL is built from them.
        if (intent.extras != null) {
            mAppointmentId = intent.extras!!.getString("AppointmentId")
            mSubjectId = intent.extras!!.getString("SubjectId")
        }
        // The left title button mirrors the hardware back key: it steps back through web history
        // and finishes only when there is none.
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        }

        // The refresh indicator started here is finished in onProgressChanged once loading reaches
        // 100.
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }

        refreshLayout.setEnableLoadMore(false)

        initWebView()
    }

    override fun initData() {
        // Uploads requested before these credentials arrive take the not-initialized branch in
        // updateFile and are reported as failed.
        mViewModel.getStsUploadParam(mAppointmentId)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else finish()
            // Returning true consumes the back key, so the default handling never finishes the
            // activity while web history remains.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10401 matches the request code passed to forResult in openFileChoose.
        if (requestCode == 10401) { // 文件选择回调
            if (resultCode == RESULT_OK) {
                val docPaths: List<String> =
                    FilePickerManager.obtainData()
                // Only the first path is used, which is consistent with maxSelectable(1).
                if (docPaths.isNotEmpty()) {
                    val tempFile = File(docPaths[0])
                    val fileType = getFileExtension(tempFile)
                    updateFile(docPaths[0], fileType)
                }
            } else {
                // A cancelled or failed pick still sends an empty URL, so the page always gets a
                // reply to its upload request.
                ThreadUtils.runOnUiThread {
                    val uploadFileBody = UploadFileBody("")
                    val webHostBody = WebHostBody("uploadFile", uploadFileBody)
                    val json = GsonUtils.toJson(webHostBody)
                    webView.loadUrl("javascript:appCallback('" + json + "')")
                }
            }
        }
    }

    /**
     * 获取文件的扩展名
     * @param file 文件
     * @return String 扩展名
     */
    fun getFileExtension(file: File): String {
        val fileName: String = file.name
        // Takes the text after the last dot: "scan.final.pdf" gives "pdf", "README" gives "",
        // ".hidden" gives "hidden", and "name." gives "".
        val lastDotIndex: Int = fileName.lastIndexOf('.')
        return if (lastDotIndex == -1) {
            ""
        } else fileName.substring(lastDotIndex + 1)
    }

    /**
     * Only scheme and host are compared, so any path or query on the portal host matches. The same
     * host over a different scheme does not match, and a null or host-less URL returns false.
     */
    private fun isPortalUrl(url: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url)
        val portal = Uri.parse(PORTAL_PAGE_URL)
        return uri.scheme == portal.scheme && uri.host != null && uri.host == portal.host
    }

    private fun initWebView() {
        //滑动监听
        webView.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                if (refreshFlag) {
                    if (scrollY <= 0) {
                        refreshLayout.setEnableRefresh(true)
                    } else {
                        refreshLayout.setEnableRefresh(false)
                    }
                }
            }
        })

        webView.setWebViewClient(CustomerWebClient())

        webView.setWebChromeClient(CustomerWebChromeClient())

        // Consuming the long press suppresses the WebView's default long-press handling.
        webView.setOnLongClickListener {
            return@setOnLongClickListener true
        }

        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true //是否使用概览模式，适配屏幕显示页面
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Images stay blocked until progress reaches 100 in onProgressChanged, where they are
        // unblocked.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        // Exposes a new WebApp as window.Phone; only its @JavascriptInterface methods are callable
        // from script.
        webView.addJavascriptInterface(WebApp(), "Phone")
        // The start URL appends "index?subjectId=…&appointmentId=…" to the portal prefix.
        webView.loadUrl(PORTAL_PAGE_URL + "index?subjectId=" + mSubjectId + "&appointmentId=" + mAppointmentId)
    }

    /**
     * Both overrides only delegate to the superclass, so page loading keeps its default behavior.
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
            // At 100 percent, network images are unblocked and any pull-to-refresh in progress is
            // marked finished.
            if (newProgress == 100 && webView != null && refreshLayout != null) {
                webView.settings.blockNetworkImage = false
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(true)
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null or empty title keeps the previous title bar text.
            if (title != null && title.isNotEmpty() && titleBar.centerTextView != null) {
                titleBar.centerTextView.text = title
            }
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            if (request != null) {
                // All requested resources are granted only to origins passing isPortalUrl; every
                // other origin is denied, and a null request is ignored.
                if (isPortalUrl(request.origin?.toString())) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }
    }

    /**
     * Bridge methods are called on a WebView background thread, which is why each one posts its UI
     * work with ThreadUtils.runOnUiThread. Each action runs only when
     * DoubleClickUtil.isFastClick() returns true.
     */
    inner class WebApp {

        /**
         * 上传版本号给js调用
         */
        @JavascriptInterface
        fun needVersionNo() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    val versionNoBody = VersionNoBody(AppUtils.getAppVersionName())
                    val webHostBody = WebHostBody("needVersionNo", versionNoBody)
                    val json = GsonUtils.toJson(webHostBody)
                    // Every reply follows one convention: a WebHostBody tagged with the request
                    // name, serialized to JSON and passed as a single-quoted string to the page's
                    // appCallback.
                    webView.loadUrl("javascript:appCallback('" + json + "')")
                }
            }
        }

        /**
         * 上传Token给js调用
         */
        @JavascriptInterface
        fun needToken() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The token is sent only when the page currently shown passes isPortalUrl;
                    // otherwise the request gets no reply. The check runs on the UI thread, where
                    // webView.url is read.
                    if (!isPortalUrl(webView.url)) {
                        return@runOnUiThread
                    }
                    val webTokenBody = WebTokenBody(getToken())
                    val webHostBody = WebHostBody("needToken", webTokenBody)
                    val json = GsonUtils.toJson(webHostBody)
                    webView.loadUrl("javascript:appCallback('" + json + "')")
                }
            }
        }

        /**
         * 返回考试列表
         */
        @JavascriptInterface
        fun backExamList() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The activity does not finish itself here; it only posts true on the
                    // Constants.BackExam event.
                    LiveEventBus.get(Constants.BackExam, Boolean::class.java)
                        .post(true)
                }
            }
        }

        @JavascriptInterface
        fun toUpLoadFile(
            type: Int,
            questionType: Int,
            detailId: String?,
        ) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Both values are stored before any picker opens, because the result arrives
                    // later and updateFile reads them then. A type other than 1, 2 or 3 opens
                    // nothing, and the page gets no reply.
                    mQuestionType = questionType
                    mDetailId = detailId

                    when (type) {
                        1 -> { //相册
                            openPhotoChoose()
                        }
                        2 -> { //相机
                            openCameraChoose()
                        }
                        3 -> { //文件
                            openFileChoose()
                        }
                    }
                }
            }
        }

        /**
         * 截屏
         */
        @JavascriptInterface
        fun doScreenshot() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Mode 3 uploads silently, with no dialog or toast, under the capture folder
                    // of the object key.
                    mQuestionType = 3
                    val bitmap = ScreenUtils.screenShot(this@ExamWebActivity, true)
                    val filePath = Constants.downLoadPath + "/" + TimeUtils.getNowMills().toString() + ".png"
                    mViewModel.saveBitmapToFile(bitmap, filePath)
                    // The upload is scheduled a fixed 3000 ms after saveBitmapToFile is called,
                    // rather than on a completion signal from the view model.
                    ThreadUtils.runOnUiThreadDelayed({ updateFile(filePath, "png") }, 3000)
                }
            }
        }

        /**
         * 设置刷新
         * @param flag Boolean
         */
        @JavascriptInterface
        fun refreshable(flag: Boolean) {
            // refreshFlag changes at once on the bridge thread, while the refresh layout itself is
            // updated on the UI thread.
            if (flag) {
                refreshFlag = true
                ThreadUtils.runOnUiThread {
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(true)
                    }
                }
            } else {
                refreshFlag = false
                ThreadUtils.runOnUiThread {
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(false)
                    }
                }
            }
        }
    }

    /**
     * 打开相册
     */
    private fun openPhotoChoose() {
        // Opens a single-selection album; the extension for the upload comes from the chosen
        // photo's path.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
            .setCount(1)
            .start(object : SelectCallback() {
                override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos != null && photos.isNotEmpty()) {
                        updateFile(
                            photos[0].path,
                            getFileExtension(File(photos[0].path))
                        )
                    }
                }

                // Cancelling replies with an empty URL, the same as a cancelled file pick.
                override fun onCancel() {
                    ThreadUtils.runOnUiThread {
                        val uploadFileBody = UploadFileBody("")
                        val webHostBody = WebHostBody("uploadFile", uploadFileBody)
                        val json = GsonUtils.toJson(webHostBody)
                        webView.loadUrl("javascript:appCallback('" + json + "')")
                    }
                }
            })
    }

    /**
     * 打开相机
     */
    private fun openCameraChoose() {
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // the app declares for the camera output to be shared.
        EasyPhotos.createCamera(this, false)
            .setFileProviderAuthority(AppUtils.getAppPackageName() + ".fileprovider")
            .start(object : SelectCallback() {
                override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos != null && photos.isNotEmpty()) {
                        updateFile(
                            photos[0].path,
                            getFileExtension(File(photos[0].path))
                        )
                    }
                }

                override fun onCancel() {
                    ThreadUtils.runOnUiThread {
                        val uploadFileBody = UploadFileBody("")
                        val webHostBody = WebHostBody("uploadFile", uploadFileBody)
                        val json = GsonUtils.toJson(webHostBody)
                        webView.loadUrl("javascript:appCallback('" + json + "')")
                    }
                }
            })
    }

    /**
     * 打开文件
     */
    private fun openFileChoose() {
        // The result comes back through onActivityResult under request code 10401.
        FilePickerManager.from(this)
            .maxSelectable(1)
            .forResult(10401)
    }

    /**
     * 初始化OSS客户端
     * @param accessKeyId String
     * @param secretKeyId String
     * @param securityToken String
     */
    private fun initOSSClient(accessKeyId: String?, secretKeyId: String?, securityToken: String?) {
        // Builds the client from temporary STS credentials; a new client replaces the previous one
        // each time the credentials status reports success.
        val credentialProvider =
            OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
        oss = OSSClient(
            applicationContext,
            "https://oss-cn-guangzhou.aliyuncs.com",
            credentialProvider,
            conf
        )
    }

    private fun updateFile(filePath: String, fileType: String) {
        // When credentials have not arrived yet, the request is handled exactly like a failed
        // upload: a toast unless in screenshot mode, and an empty URL to the page.
        if (!::oss.isInitialized) { // 上传参数未取到：按上传失败处理
            if (mQuestionType != 3) showToast("上传照片失败，请重试")
            webView.loadUrl("javascript:appCallback('" + GsonUtils.toJson(WebHostBody("uploadFile", UploadFileBody(""))) + "')")
            return
        }
        if (mQuestionType != 3) {
            showProgressDialog()
        }
        var objectKey = ""
        // Key examples with subject S, appointment A, detail D and time T: type 1 with "jpg" gives
        // exam_cloud/S/A/T.jpg; type 2 gives exam_cloud/exam-photograph/A/D/T.jpg; type 3 with
        // "png" gives exam_cloud/S/A/capture/T.png. Any other value leaves the key empty.
        when (mQuestionType) {
            1 -> {
                objectKey = "exam_cloud/" + mSubjectId + "/" + mAppointmentId + "/" + TimeUtils.getNowMills() + "." + fileType
            }
            2 -> {
                objectKey = "exam_cloud/exam-photograph/" + mAppointmentId + "/" + mDetailId + "/" + TimeUtils.getNowMills() + "." + fileType
            }
            3 -> {
                objectKey = "exam_cloud/" + mSubjectId + "/" + mAppointmentId + "/capture/" + TimeUtils.getNowMills() + "." + fileType
            }
        }
        val request = PutObjectRequest(
            "yt-exam", objectKey, filePath
        )
        // Progress events are received but ignored.
        request.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ -> }
        oss.asyncPutObject(
            request,
            object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                // The completion callbacks run off the main thread; the dialog is dismissed
                // directly from here, while the page reply is posted to the UI thread.
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    if (mQuestionType != 3) {
                        dismissProgressDialog()
                    }
                    ThreadUtils.runOnUiThread {
                        // The URL sent to the page is built from a fixed bucket address plus
                        // objectKey, not read from result.
                        val picUrl = "https://yt-exam.oss-cn-guangzhou.aliyuncs.com/" + objectKey
                        val uploadFileBody = UploadFileBody(picUrl)
                        val webHostBody = WebHostBody("uploadFile", uploadFileBody)
                        val json = GsonUtils.toJson(webHostBody)
                        webView.loadUrl("javascript:appCallback('" + json + "')")
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?,
                ) {
                    // Screenshot uploads fail silently; in every mode the page still receives an
                    // empty URL.
                    if (mQuestionType != 3) {
                        dismissProgressDialog()
                        showToast("上传照片失败，请重试")
                    }
                    ThreadUtils.runOnUiThread {
                        webView.loadUrl("javascript:appCallback('" + GsonUtils.toJson(WebHostBody("uploadFile", UploadFileBody(""))) + "')")
                    }
                }
            })
    }
}
