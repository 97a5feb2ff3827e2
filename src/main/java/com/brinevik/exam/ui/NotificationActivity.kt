/*
 * Shows notifications in pages of 20, loaded through loadNotificationList(curPage) and delivered
 * to the mNotificationListModel observer. initData resets to page 1; load-more and the refresh
 * loop call loadMore, which increments curPage. The observer replaces the list on page 1 and
 * appends on later pages. A RefreshNotification event reloads pages 1 to curPage one at a time,
 * then scrolls back to the last tapped item.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.vm.NotificationViewModel
import com.brinevik.exam.ui.adapter.NotificationAdapter
import com.brinevik.exam.ui.base.BaseVMActivity
import com.brinevik.exam.util.LogOutUtils
import com.brinevik.exam.view.CustomDecoration
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NotificationActivity : BaseVMActivity<NotificationViewModel>() {
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Adapter position of the last tapped item; it is the scroll target after a refresh.
     */
    private var checkIndex: Int = 0
    private var isRefresh = false
    private var refreshPages = 1 // 刷新时要重新加载的页数
    override fun setLayoutId(): Int = R.layout.activity_notification

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<LoadingLayout>(R.id.loading).setErrorText("服务器好像出了点问题，请稍后再试")
        findViewById<LoadingLayout>(R.id.loading).setRetryText("加载失败，请点我重试")
        // Retry requests the current curPage without resetting it, so a failure on page 3 retries
        // page 3.
        findViewById<LoadingLayout>(R.id.loading).setRetryListener {
            findViewById<LoadingLayout>(R.id.loading).showLoading()
            reLoadData()
        }

        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }


        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The cast throws unless the RecyclerView already has a LinearLayoutManager.
        linearLayoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomDecoration(
                this, LinearLayoutManager.VERTICAL, 0, true, true, 0, 0
            )
        )

        // A refresh reloads every page loaded so far and then scrolls back to the item last opened.
        LiveEventBus.get(Constants.RefreshNotification, Boolean::class.java).observe(this) {
            isRefresh = true
            // For example, with curPage at 3, initData loads page 1 and the observer then calls
            // loadMore for pages 2 and 3 before scrolling.
            refreshPages = curPage
            initData()
        }

    }

    override fun initData() {
        curPage = 1
        getData()
    }

    override fun initVM(): NotificationViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mNotificationListModel.observe(this) {
            it.showSuccess?.let { response ->
                if (response.rows.isEmpty()) {
                    if (curPage == 1)
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    findViewById<LoadingLayout>(R.id.loading).showContent()
                    if (curPage == 1) {
                        mAdapter.setList(response.rows)
                    } else {
                        mAdapter.addData(response.rows)
                    }
                }

                // 每页 20 条
                if (curPage * 20 >= response.total) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
                // 刷新时逐页重新加载，加载完此前的页数再回到上次打开的条目
                if (isRefresh && curPage < refreshPages) {
                    loadMore()
                } else if (isRefresh) {
                    isRefresh = false
                    linearLayoutManager?.scrollToPosition(checkIndex)
                    // Reset so that a later refresh does not reuse a stale position.
                    checkIndex = 0
                }

            }
            if (it.showError != null) {
                findViewById<LoadingLayout>(R.id.loading).showError()
            }

            if (it.errorCode == 401) {
                LogOutUtils.logOut()
            }
        }
    }

    /**
     * Page last requested, starting at 1; the observer reads it to choose between replacing and
     * appending, so it must match the response being handled.
     */
    private var curPage: Int = 1

    private fun getData() {
        mViewModel.loadNotificationList(curPage)
    }

    private fun loadMore() {
        curPage++
        getData()
    }


    private fun reLoadData() {
        getData()
    }

    private val mAdapter by lazy {
        NotificationAdapter().apply {
            loadMoreModule.apply {
                // Allows load-more to trigger even when the first page does not fill the screen.
                isEnableLoadMoreIfNotFullPage = true
                setOnLoadMoreListener { loadMore() }
            }
            setOnItemClickListener { _, _, position ->
                checkIndex = position
                NotificationDetailActivity.startActivity(
                    this@NotificationActivity, this.data[position]
                )
            }

        }
    }

}
