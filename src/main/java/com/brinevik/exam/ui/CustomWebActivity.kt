/*
 * Shows a web page in the com.tencent.smtt WebView inside a pull-to-refresh layout, with a title
 * bar that copies the page title. The URL comes in as an intent extra set by startActivity and is
 * loaded once initView has set up the view. The back key and the title-bar left button step back
 * through page history before closing the activity. Page script calls the "Phone" bridge to get
 * the app version or login token through appCallback, or to switch pull-to-refresh on or off.
 * refreshFlag is state shared by that bridge and the scroll listener. File inputs are answered
 * with a photo taken through CoCo.
 */
package com.brinevik.exam.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.qw.photo.CoCo
import com.qw.photo.callback.CoCoAdapter
import com.qw.photo.pojo.DisposeResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.body.VersionNoBody
import com.brinevik.exam.data.bean.body.WebHostBody
import com.brinevik.exam.data.bean.body.WebTokenBody
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ui.base.BaseActivity
import com.brinevik.exam.util.DoubleClickUtil
import com.brinevik.exam.view.CustomWebView
import kotlinx.android.synthetic.main.activity_custom_web.*
import java.io.File

class CustomWebActivity : BaseActivity() {

    private var mUrl: String? = null
    /**
     * Set by the single-Uri openFileChooser path. It is cleared after one answer so the page gets
     * exactly one reply.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    /**
     * Set by onShowFileChooser. It is answered with an array and cleared in the same way as
     * uploadFile.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * When the page sets this to false through refreshable, the scroll listener stops changing the
     * refresh state.
     */
    private var refreshFlag = true // 下拉刷新标识 true启用下拉刷新 false停用下拉刷新

    companion object {
        /**
         * 启动本界面
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, CustomWebActivity::class.java)
            val bundle = Bundle()
            // The key "URL" must match the key read in initView.
            bundle.putString("URL", url)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_custom_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With no extras, mUrl stays null, and isSameOriginAsStartUrl then always returns false.
        if(intent.extras != null) {
            mUrl = intent.extras!!.getString("URL")
        }
        // Only the left-button action is handled; every other title-bar action is ignored.
        titleBar.setListener { _, action, _ ->
            if(action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                // 处理单击事件
                if(webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        }
        // The refresh indicator started here is closed in onProgressChanged once progress reaches
        // 100.
        refreshLayout.setOnRefreshListener {
            // 刷新数据
            webView.reload()
        }
        refreshLayout.setEnableLoadMore(false)
        initWebView()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    /**
     * The back key is always consumed (returns true), whether it navigates back or finishes. Other
     * keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var flag = false
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // 处理返回事件
                if(webView.canGoBack()) {
                    webView.goBack()
                }
                else {
                    finish()
                }
                flag = true
            }
            else -> {
                flag = super.onKeyDown(keyCode, event)
            }
        }
        return flag
    }

    private fun initWebView() {
        // Pull-to-refresh is allowed only while the page is at the top. For example, scrollY 0
        // enables it and 120 disables it, so dragging down mid-page scrolls the page instead of
        // refreshing.
        webView.setOnScrollListener(object : CustomWebView.IScrollListener{
            override fun onScrollChanged(scrollY: Int) {
                if(refreshFlag) { // 只处理启用下拉刷新的情况
                    if (scrollY <= 0) {
                        refreshLayout.setEnableRefresh(true); // 启用下拉刷新
                    } else {
                        refreshLayout.setEnableRefresh(false);  // 停用下拉刷新
                    }
                }
            }
        })
        webView.setWebViewClient(CustomerWebClient())
        webView.setWebChromeClient(CustomerWebChromeClient())
        // Returning true marks every long press as consumed, so the view's default long-press
        // handling never runs.
        webView.setOnLongClickListener(View.OnLongClickListener { true })
        webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT) // 缓存模式
        webView.settings.setJavaScriptEnabled(true)
        webView.settings.setDomStorageEnabled(true) // 开启DOM storage缓存
        webView.settings.setAllowFileAccess(true) // 允许访问文件
        webView.settings.setUseWideViewPort(true) // 支持viewport
        webView.settings.setLoadWithOverviewMode(true) // 页面缩放至屏幕大小
        webView.settings.setDefaultTextEncodingName("UTF-8") // 设置默认解码器
        // Images are unblocked again in onProgressChanged when progress hits 100.
        webView.settings.setBlockNetworkImage(true) // 页面加载完成前阻止加载网络图片
        webView.settings.setAllowFileAccessFromFileURLs(false) // file域下的js不可读取其它文件
        webView.settings.setAllowUniversalAccessFromFileURLs(false) // file域下的js不可跨域访问
        // The bridge is registered before the first load, so page script calls Phone.needToken()
        // and the other methods under this name.
        webView.addJavascriptInterface(CustomWebApp(), "Phone")
        webView.loadUrl(mUrl)
    }

    private fun isSameOriginAsStartUrl(url: String?): Boolean {
        val startUrl = mUrl ?: return false
        val currentUrl = url ?: return false
        val start = Uri.parse(startUrl)
        val current = Uri.parse(currentUrl)
        return start.scheme.equals(current.scheme, true) &&
                start.host.equals(current.host, true) &&
                start.port == current.port
    }

    private fun openFileChooseProcess() {
        // The current time in milliseconds makes the name unique, and createFileByDeleteOldFile
        // replaces any file already at that path.
        val tempUrl = Constants.appRootPath + "/brinevik_${TimeUtils.getNowMills()}.png"
        FileUtils.createFileByDeleteOldFile(tempUrl)
        val file = File(tempUrl)
        CoCo.with(this).take(file).then()
            .dispose()
            .start(object : CoCoAdapter<DisposeResult>(){
            // Both callbacks are checked because either chooser path may have left one pending.
            override fun onSuccess(data: DisposeResult) {
                super.onSuccess(data)
                if (uploadFile != null) {
                    val results: Uri = Uri.fromFile(file);
                    uploadFile!!.onReceiveValue(results);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    val results: Uri = Uri.fromFile(file);
                    uploadFiles!!.onReceiveValue(arrayOf(results));
                    uploadFiles = null;
                }
            }

            // On failure, null is passed, which tells the page that no file was chosen, and the
            // pending callback is cleared.
            override fun onFailed(exception: Exception) {
                super.onFailed(exception)
                if (uploadFile != null) {
                    uploadFile!!.onReceiveValue(null);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    uploadFiles!!.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        })
    }

    /**
     * Both overrides only call super and add no behavior.
     */
    inner class CustomerWebClient() : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    inner class CustomerWebChromeClient() : WebChromeClient() {

        override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            uploadFile = valueCallback
            openFileChooseProcess()
        }

        /**
         * Returning true tells the WebView that the app will answer valueCallback itself.
         */
        override fun onShowFileChooser(webView: WebView?, valueCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            uploadFiles = valueCallback
            openFileChooseProcess()
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress 100 unblocks network images and closes a refresh started by a pull.
            if(newProgress == 100) {
                webView.settings.setBlockNetworkImage(false)
                if(refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(true)
                }
            }
        }

        override fun onReceivedTitle(webView: WebView?, title: String?) {
            super.onReceivedTitle(webView, title)
            // Null or empty titles are skipped, so the previous title stays shown.
            if(!title.isNullOrEmpty()) {
                titleBar.centerTextView.setText(title)
            }
        }
    }

    /**
     * Page script runs these methods off the UI thread, so each step that touches the view is
     * posted with ThreadUtils.runOnUiThread.
     */
    inner class CustomWebApp() {

        @JavascriptInterface
        fun needVersionNo() {
            // The reply is sent only when DoubleClickUtil.isFastClick() returns true. Otherwise
            // the page gets no callback.
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread({
                    val versionNoBody = VersionNoBody(AppUtils.getAppVersionName())
                    // The JSON of WebHostBody (the request name plus its body) is passed to the
                    // page's appCallback as a single-quoted string literal.
                    val versionNoStr = GsonUtils.toJson(WebHostBody("needVersionNo", versionNoBody))
                    webView.loadUrl("javascript:appCallback('${versionNoStr}')")
                })
            }
        }

        @JavascriptInterface
        fun needToken() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread({
                    // The token is sent only while the current page has the same scheme, host and
                    // port as the start URL. Otherwise nothing is sent back.
                    if (isSameOriginAsStartUrl(webView.url)) {
                        val tokenBody = WebTokenBody(getToken())
                        val tokenStr = GsonUtils.toJson(WebHostBody("needToken", tokenBody))
                        webView.loadUrl("javascript:appCallback('${tokenStr}')")
                    }
                })
            }
        }

        @JavascriptInterface
        fun refreshable(isRefreshable: Boolean) {
            // The flag is set at once on the calling thread, while the layout change is posted to
            // the UI thread.
            if (isRefreshable) {
                refreshFlag = true
                ThreadUtils.runOnUiThread({
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(true) // 启用下拉刷新
                    }
                })
            } else {
                refreshFlag = false
                ThreadUtils.runOnUiThread({
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(false) // 停用下拉刷新
                    }
                })
            }
        }
    }
}
