/*
 * An X5 WebView that reports the new vertical scroll offset to a single listener each time the
 * page scrolls.
 */
package com.brinevik.exam.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * X5 WebView，滑动时回调页面的 scrollY（页面用它决定是否启用下拉刷新）
 */
class CustomWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface IScrollListener {
        fun onScrollChanged(scrollY: Int)
    }

    private var mScrollListener: IScrollListener? = null

    /**
     * Only one listener is kept; setting another replaces it, and null stops the callbacks.
     */
    fun setOnScrollListener(listener: IScrollListener?) {
        mScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Passes only t, the new top offset, after the base class has handled the scroll.
        mScrollListener?.onScrollChanged(t)
    }
}
