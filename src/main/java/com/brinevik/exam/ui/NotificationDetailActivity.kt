/*
 * Shows one notice handed over as a Parcelable extra. The title, send time and sender go into text
 * views. The HTML body is wrapped in a page with viewport and media-width rules, then loaded into
 * the Tencent WebView. A button asks the view model to mark the notice read. startObserve reacts
 * to each state the view model emits: it toggles a progress dialog, hides the button and posts a
 * refresh event on success, shows errors, or logs out on a 401. Network images stay blocked until
 * the page reports full progress, so text appears first.
 */
package com.brinevik.exam.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.data.vm.NotificationViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.LogOutUtils

import kotlinx.android.synthetic.main.activity_notification_detail.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class NotificationDetailActivity : BaseVMActivity<NotificationViewModel>() {
    companion object {
        /**
         * The bean is stored under the key "NotificationBean", which mBean reads back. A null bean
         * is accepted, and every use of it below goes through a safe call.
         */
        fun startActivity(context: Context, notificationBean: NotificationBean?) {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("NotificationBean", notificationBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Resolved on first access, which happens in initView after the intent is attached.
     */
    private val mBean: NotificationBean? by lazy { intent.extras?.getParcelable("NotificationBean") }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        initWebView()
        tv_name.text = mBean?.noticeTitle
        tv_time.text = "发布时间：${mBean?.sendTime}"
        tv_author.text = "发布人：${mBean?.sendUserName}"
        // The base URL and history URL are null. getNewHtmlText turns a null notice body into an
        // empty page body rather than failing.
        webView.loadDataWithBaseURL(null, getNewHtmlText(mBean?.noticeContent), "text/html", "charset=UTF-8", null)

        // Sends the notice id to the view model; the outcome comes back through mReadModel in
        // startObserve.
        tvStartVerify.clickWithTrigger {
            mViewModel.updateReadNotification(mBean?.noticeId)
        }

        // A readType of 1 shows the button and 2 hides it. Any other value, or a null bean, leaves
        // the visibility set by the layout.
        when (mBean?.readType) {
            1 -> tvStartVerify.visibility = View.VISIBLE
            2 -> tvStartVerify.visibility = View.GONE
        }
    }

    /**
     * Builds a full document around the fragment. The viewport is pinned to the device width with
     * zoom off, img and video are capped at 100% width so wide media does not scroll sideways, and
     * the body gets a small horizontal padding.
     */
    private fun getNewHtmlText(html: String?): String {
        return "<html><head><meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\">" +
                    "<style type=\"text/css\">" +
                    "img{display: inline-block;max-width: 100%}" +
                    "video{display: inline-block;max-width: 100%}" +
                    "</style>" +
                    "</head>" +
                    "<body style=\"padding: 0 5.05px;\">${html ?: ""}" +
                    "</body></html>"
    }

    private fun initWebView() {
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener { true }

        webView.settings.run {
            //H5通过自带localstorage或者sessionstorage存储本地数据
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true
            domStorageEnabled = true
            // File access and file-URL cross access are all turned off, since the content is
            // loaded as a data string.
            allowFileAccess = false
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
            // This stays on until CustomerWebChromeClient sees progress reach 100, so images are
            // fetched only after the rest of the page.
            blockNetworkImage = true
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            // Text is rendered at 90% of normal size.
            textZoom = 90
        }
    }

    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                // Lifting the block at this point lets the page fetch the images it held back.
                webView.settings.blockNetworkImage = false
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    override fun initData() {

    }

    override fun setLayoutId() = R.layout.activity_notification_detail

    override fun initVM() = getViewModel<NotificationViewModel>()

    override fun startObserve() {
        // The flags on one state are checked independently, so a single emission can dismiss the
        // dialog, show an error and trigger logout together.
        mViewModel.mReadModel.observe(this, {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                // Only this screen's copy of the bean is changed. Other screens learn of the
                // change through the event posted below.
                mBean?.readType = 1
                tvStartVerify.visibility = View.GONE

                //发送更新通知没查看列表的eventBus
                LiveEventBus.get(Constants.RefreshNotification, Boolean::class.java).post(true)
            }
            it.showError.let { string ->
                if (string != null) {
                    dismissProgressDialog()
                    showToast(string)
                }
            }

            // A 401 code logs the user out; other codes are ignored here.
            it.errorCode?.let { code ->
                if (code == 401) {
                    LogOutUtils.logOut()
                }
            }
        })
    }
}
