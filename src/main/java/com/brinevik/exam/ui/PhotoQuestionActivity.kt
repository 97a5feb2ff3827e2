/*
 * Runs one photo-answer exam question: the student takes photos with the camera, each photo is
 * uploaded to OSS storage with temporary STS credentials, and the photo's URL is added to an image
 * grid. The grid's URLs are then submitted as the answer through PhotoQuestionViewModel. initData
 * first fetches two things: the STS credentials, which build the OSSClient, and the saved answer,
 * which supplies questionId, ruleId and the first images. Uploads and submits rely on both. After
 * a successful submit, the answer is pushed into an embedded web page through its appCallback
 * function, and the page can ask for the exam id, app version or login token through the "Phone"
 * JavaScript bridge. The shared Constants.CanDo flag and the submit button's label together lock
 * and unlock editing.
 */
package com.brinevik.exam.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qw.photo.CoCo
import com.qw.photo.callback.CoCoAdapter
import com.qw.photo.pojo.DisposeResult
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
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.PicQuestionBean
import com.brinevik.exam.data.bean.QuestionAnswerBean
import com.brinevik.exam.data.bean.body.ExamIdBody
import com.brinevik.exam.data.bean.body.PutQuestionAnswerBody
import com.brinevik.exam.data.bean.body.VersionNoBody
import com.brinevik.exam.data.bean.body.WebHostBody
import com.brinevik.exam.data.bean.body.WebTokenBody
import com.brinevik.exam.data.vm.PhotoQuestionViewModel
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.DoubleClickUtil
import com.brinevik.exam.util.LogOutUtils
import com.brinevik.exam.view.CustomAddView
import com.brinevik.exam.view.CustomItemView

import java.io.File

import kotlinx.android.synthetic.main.activity_photo_question.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoQuestionActivity : BaseVMActivity<PhotoQuestionViewModel>() {

    /**
     * Set by initOSSClient, which builds a new client on every successful STS response, so the
     * last response received decides the credentials used.
     */
    private lateinit var oss: OSSClient
    /**
     * Read once, on first access, from the same extras key that startActivity writes; it is null
     * when the extra is absent, and every mBean?. use below then passes null, so the title shows
     * "第null题".
     */
    private val mBean: PicQuestionBean? by lazy {
        intent.extras?.getParcelable("PicQuestionBean")
    }

    companion object {
        private const val PAGE_URL = "https://photo.client.example/exam-photograph-goeasy.html"

        /**
         * Wraps the bean in a Bundle under "PicQuestionBean", the key mBean reads, then starts the
         * activity through ActivityUtils.
         */
        fun startActivity(context: Context, picQuestionBean: PicQuestionBean?) {
            val intent = Intent(context, PhotoQuestionActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("PicQuestionBean", picQuestionBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initVM() = getViewModel<PhotoQuestionViewModel>()

    override fun setLayoutId() = R.layout.activity_photo_question

    override fun initView(savedInstanceState: Bundle?) {
        // Constants.CanDo is a shared flag. It gates both add-photo entry points. It is cleared
        // after a successful submit and set again by "返回修改" or by opening this screen.
        Constants.CanDo = true
        titleBar.setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        }
        tvTitle.text = "拍照题，第${mBean?.num}题"
        // llAdd is the add button shown while the grid is empty; it runs the same flow as the
        // grid's add view: when CanDo is set, request camera and storage permission and then take
        // a photo; when CanDo is clear, only show a toast.
        llAdd.setOnClickListener {
            if (Constants.CanDo) {
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(permissions: Array<Permission>?) {
                        openFileChooseProcess()
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                        // Joins the refused permissions' descriptions with 、 and no trailing
                        // separator, e.g. two refused permissions described as A and B give "A、B";
                        // null or empty input leaves the text empty.
                        val sb = StringBuilder()
                        refusedPermissions?.let {
                            if (it.isNotEmpty()) {
                                for (i in refusedPermissions.indices) {
                                    if (i == refusedPermissions.size - 1) {
                                        sb.append(refusedPermissions[i].permissionNameDesc)
                                    } else {
                                        sb.append(refusedPermissions[i].permissionNameDesc + "、")
                                    }
                                }
                            }
                        }
                        // Confirm closes the dialog and opens the app's settings screen through
                        // SoulPermission; cancel only closes the dialog.
                        EnsureDialog().apply {
                            title("授权提醒")
                            message("请前往应用权限管理，打开${sb}")
                            cancelBtn("取消", R.color.color_333) { dialog, view, which ->
                                dismiss()
                            }
                            confirmBtn("去设置", R.color.color_333) { dialog, view, which ->
                                dismiss()
                                SoulPermission.getInstance().goApplicationSettings()
                            }
                            showInActivity(this@PhotoQuestionActivity)
                        }
                    }
                })
            }else{
                showToast("请先点击下方 返回修改 按钮")
            }
        }
        // Dragging is turned off and the limit given is 9; the two delegates supply the item views
        // and the add view.
        addImageView.setEnableDrag(false)
        addImageView.setMaxCount(9)
        addImageView.registerItemViewDelegate(CustomItemView())
        addImageView.registerAddViewDelegate(CustomAddView())
        // Same flow as the llAdd listener above, so a change to one should be copied to the other.
        addImageView.setOnAddViewClickListener {
            if (Constants.CanDo) {
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(permissions: Array<Permission>?) {
                        openFileChooseProcess()
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                        val sb = StringBuilder()
                        refusedPermissions?.let {
                            if (it.isNotEmpty()) {
                                for (i in refusedPermissions.indices) {
                                    if (i == refusedPermissions.size - 1) {
                                        sb.append(refusedPermissions[i].permissionNameDesc)
                                    } else {
                                        sb.append(refusedPermissions[i].permissionNameDesc + "、")
                                    }
                                }
                            }
                        }
                        EnsureDialog().apply {
                            title("授权提醒")
                            message("请前往应用权限管理，打开${sb}")
                            cancelBtn("取消", R.color.color_333) { dialog, view, which ->
                                dismiss()
                            }
                            confirmBtn("去设置", R.color.color_333) { dialog, view, which ->
                                dismiss()
                                SoulPermission.getInstance().goApplicationSettings()
                            }
                            showInActivity(this@PhotoQuestionActivity)
                        }
                    }
                })
            }else{
                showToast("请先点击下方 返回修改 按钮")
            }
        }

        initWebView()

        // The button's label holds the state: "提交答案" submits and "返回修改" unlocks editing; any other
        // label makes a click do nothing.
        tvSubmit.setOnClickListener {
            when(tvSubmit.text.toString()){
                "提交答案" -> {
                    //拍照提交答案
                    if (addImageView.items.isEmpty()) {
                        showToast("请点击拍照上传答案")
                        return@setOnClickListener
                    }
                    // Each image URL in the grid becomes one QuestionAnswerBean, in grid order.
                    val urlList = arrayListOf<QuestionAnswerBean>()
                    addImageView.items.forEach {
                        urlList.add(QuestionAnswerBean(it))
                    }
                    // questionId and ruleId come from the getQuestionAnswer response, so they are
                    // still null if that response has not arrived or has failed; "8" is the same
                    // value initData passes to getQuestionAnswer. The result arrives through
                    // mSaveQuestionAnswerStatus.
                    mViewModel.saveOneQuestionAnswer(
                        questionId,
                        mBean?.historyId,
                        "8",
                        mBean?.detailId,
                        ruleId,
                        urlList,
                        arrayListOf()
                    )
                }
                "返回修改" -> {
                    //返回修改
                    Constants.CanDo = true
                    // Restores the blue idle look; with the label change, the next click submits
                    // again.
                    tvSubmit.setBackgroundResource(R.color.color_blue)
                    tvSubmit.text = "提交答案"
                }
            }
        }

        //移除图片
        LiveEventBus.get(Constants.RemoveImage, Boolean::class.java).observe(this, {
            // The event's Boolean value is not read; all that matters is whether the grid is
            // empty, and if it is, the add button replaces it so the user can start again.
            if (addImageView.items.isEmpty()) {
                addImageView.visibility = View.GONE
                llAdd.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Both requests start at once, and startObserve handles their results; until they arrive,
     * uploads fail with the updateImage toast and submits carry null ids.
     */
    override fun initData() {
        //获取oss上传密钥
        mViewModel.getStsUploadParam(mBean?.appointmentId)
        //获取学生拍照答案
        mViewModel.getQuestionAnswer(mBean?.detailId, mBean?.historyId, "8")
    }

    override fun startObserve() {
        // Each status observer shows the progress dialog while loading and hides it otherwise,
        // then handles success and error; only this observer also logs the user out on a 401 error
        // code.
        mViewModel.mStsUploadParamStatus.observe(this, {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            //获取oss上传密钥
            it.showSuccess?.let { data ->
                dismissProgressDialog()
                //初始化OSS
                initOSSClient(data.accessKeyId, data.accessKeySecret, data.securityToken)
            }
            it.showError?.let { err ->
                dismissProgressDialog()
                showToast(err)
            }
            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }
        })
        mViewModel.mQuestionAnswerStatus.observe(this, {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            //获取学生拍照答案
            it.showSuccess?.let { data ->
                dismissProgressDialog()
                // Kept for saveOneQuestionAnswer and overwritten on each successful answer fetch.
                questionId = data.questionId
                ruleId = data.ruleId
                val list = data.answer
                // A saved answer replaces the grid contents with its URLs and shows the grid; no
                // saved answer shows the empty-state add button instead.
                if (!list.isNullOrEmpty()) {
                    val imageList = ArrayList<String>()
                    list.forEach { bean ->
                        imageList.add(bean.url)
                    }
                    addImageView.visibility = View.VISIBLE
                    llAdd.visibility = View.GONE
                    addImageView.items = imageList
                } else {
                    addImageView.visibility = View.GONE
                    llAdd.visibility = View.VISIBLE
                }
            }
            it.showError?.let { err ->
                dismissProgressDialog()
                showToast(err)
            }
        })
        mViewModel.mSaveQuestionAnswerStatus.observe(this, {
            if (it.showLoading) {
                showProgressDialog("正在提交答案")
            } else {
                dismissProgressDialog()
            }
            //拍照提交答案
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("提交成功")
                Constants.CanDo = false
                tvSubmit.setBackgroundResource(R.color.text_FF805F)
                tvSubmit.text = "返回修改"
                //回调给前端
                ThreadUtils.runOnUiThread {
                    val urlList = arrayListOf<QuestionAnswerBean>()
                    addImageView.items.forEach { bean ->
                        urlList.add(QuestionAnswerBean(bean))
                    }
                    val body = PutQuestionAnswerBody(mBean?.detailId, mBean?.appointmentId, urlList)
                    val hostBody = WebHostBody("PhotoQuestionAnswer", body)
                    val json = GsonUtils.toJson(hostBody)
                    // The JSON goes inside single quotes in a javascript: URL, so the page's
                    // appCallback receives it as one string argument.
                    webView.loadUrl("javascript:appCallback('$json')")
                }
            }
            it.showError?.let { err ->
                dismissProgressDialog()
                showToast(err)
            }
        })
    }

    /**
     * Filled by the answer fetch and read only when submitting.
     */
    private var questionId: String? = null
    private var ruleId: String? = null
    fun openFileChooseProcess() {
        // Each photo gets a new file name from the current milliseconds, e.g. photo_123456.png
        // under appRootPath; createFileByDeleteOldFile first removes any file already at that
        // path.
        val tempUrl = Constants.appRootPath + "/photo_${TimeUtils.getNowMills()}.png"
        FileUtils.createFileByDeleteOldFile(tempUrl)
        val file = File(tempUrl)
        // CoCo takes the photo into the file and then runs its dispose step; the path is uploaded
        // only on success.
        CoCo.with(this).take(file).then().dispose().start(object : CoCoAdapter<DisposeResult>() {
            override fun onSuccess(data: DisposeResult) {
                super.onSuccess(data)
                updateImage(tempUrl)
            }

            override fun onFailed(exception: Exception) {
                super.onFailed(exception)
                showToast("拍照出错，请重试")
            }
        })
    }

    /**
     * Builds a client that signs its requests with the temporary STS key, secret and token from
     * the view model.
     */
    private fun initOSSClient(accessKey: String?, accessSecret: String?, securityToken: String?) {
        val credentialProvider = OSSStsTokenCredentialProvider(
            accessKey,
            accessSecret,
            securityToken
        )
        val conf = ClientConfiguration()
        // 15 * 1000 = 15000 ms for both connect and read timeouts; at most 5 requests run at once,
        // with up to 2 retries after an error.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        // Replaces any earlier client, so a later STS response swaps in the new credentials.
        oss = OSSClient(
            applicationContext,
            "https://oss-cn-guangzhou.aliyuncs.com",
            credentialProvider,
            conf
        )
    }

    /**
     * oss is lateinit and is set only when the STS response arrives. Before that, or after that
     * request failed, the upload fails with the failure toast.
     */
    private fun updateImage(filePath: String) {
        if (!::oss.isInitialized) {
            showToast("上传照片失败，请重试")
            return
        }
        showProgressDialog()
        // The key nests appointmentId and detailId and ends with the current milliseconds, e.g.
        // A1, D2 and 123456 give exam_cloud/exam-photograph/A1/D2/123456.png; a null id appears as
        // null in the path.
        val objectKey =
            "exam_cloud/exam-photograph/${mBean?.appointmentId}/${mBean?.detailId}/${TimeUtils.getNowMills()}.png"
        // 构造上传请求。
        val put = PutObjectRequest("photo-bucket", objectKey, filePath)
        // The progress callback is empty, so the dialog is the only sign of progress.
        put.progressCallback =
            OSSProgressCallback<PutObjectRequest?> { request, currentSize, totalSize -> }
        oss.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest?,
                    result: PutObjectResult?
                ) {
                    dismissProgressDialog()
                    // The grid URL is built from the bucket host and the same objectKey rather
                    // than read from the result; the view changes are posted to the main thread.
                    ThreadUtils.runOnUiThread {
                        val url =
                            "https://photo-bucket.oss.example/$objectKey"
                        addImageView.visibility = View.VISIBLE
                        llAdd.visibility = View.GONE
                        addImageView.addItem(url)
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Client and service errors get the same toast, and the local photo file is
                    // left where it is.
                    dismissProgressDialog()
                    showToast("上传照片失败，请重试")
                }
            })
    }

    /**
     * With JavaScript on and the "Phone" interface added, the page can call CustomWebApp; file
     * URLs may not reach other files or other origins.
     */
    private fun initWebView() {
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener { true }
        webView.settings.cacheMode =
            WebSettings.LOAD_DEFAULT // 默认缓存模式
        webView.settings.javaScriptEnabled = true // 允许JS使用
        webView.settings.domStorageEnabled = true // 允许使用DOM存储
        webView.settings.allowFileAccess = true // 允许加载本地文件html
        webView.settings.useWideViewPort = true // 将图片调整到适合webView的大小
        webView.settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Images are held back until loading reaches 100 percent, when CustomerWebChromeClient
        // turns them back on.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        webView.addJavascriptInterface(CustomWebApp(), "Phone")
        webView.loadUrl(PAGE_URL)
    }

    /**
     * Compares only the scheme, host and port of the current page with PAGE_URL, ignoring path and
     * query; Uri.getPort gives -1 when no port is written, so a URL with an explicit :443 would
     * not match PAGE_URL.
     */
    private fun isPageOrigin(): Boolean {
        val currentUrl = webView.url ?: return false
        val current = Uri.parse(currentUrl)
        val page = Uri.parse(PAGE_URL)
        return current.scheme == page.scheme && current.host == page.host && current.port == page.port
    }

    /**
     * Both overrides only call super, so page loading behaves as with the default client.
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
            // Completing the load lifts the image block set in initWebView.
            if (newProgress == 100) {
                webView.settings.blockNetworkImage = false
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * The page calls these methods off the UI thread, so each one posts its WebView work with
     * ThreadUtils.runOnUiThread; each answers through appCallback with a WebHostBody tagged with
     * the method's own name.
     */
    inner class CustomWebApp {
        @JavascriptInterface
        fun needExamID() {
            // A reply is sent only when DoubleClickUtil.isFastClick() returns true; otherwise the
            // call is dropped and the page gets no answer.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    val body = ExamIdBody(mBean?.appointmentId)
                    val hostBody = WebHostBody("needExamID", body)
                    val json = GsonUtils.toJson(hostBody)
                    webView.loadUrl("javascript:appCallback('$json')")
                }
            }
        }

        @JavascriptInterface
        fun needVersionNo() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Sends the app's version name as reported by AppUtils.
                    val body = VersionNoBody(AppUtils.getAppVersionName())
                    val hostBody = WebHostBody("needVersionNo", body)
                    val json = GsonUtils.toJson(hostBody)
                    webView.loadUrl("javascript:appCallback('$json')")
                }
            }
        }

        @JavascriptInterface
        fun needToken() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The login token goes out only while the loaded page has the same origin as
                    // PAGE_URL, and otherwise the call gets no reply; the check runs inside the
                    // posted block because WebView.getUrl must be called on the main thread.
                    if (!isPageOrigin()) {
                        return@runOnUiThread
                    }
                    val body = WebTokenBody(getToken())
                    val hostBody = WebHostBody("needToken", body)
                    val json = GsonUtils.toJson(hostBody)
                    webView.loadUrl("javascript:appCallback('$json')")
                }
            }
        }
    }
}
