/*
 * View helpers for plain clicks, throttled clicks and GONE-based visibility.
 */
package com.brinevik.exam.ext

import android.view.View
import com.brinevik.exam.R

/**
 * 两次有效点击的最小间隔（毫秒）
 */
private const val TRIGGER_DELAY = 600L

/**
 * 点击事件
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * 防重复点击的点击事件：TRIGGER_DELAY 内的再次点击被忽略
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(block: (T) -> Unit) = setOnClickListener {
    if (clickEnable(it)) block(it as T)
}

/**
 * 是否为有效点击（距上次有效点击已过 TRIGGER_DELAY），上次点击时间存在 view 的 tag 中
 */
fun clickEnable(view: View): Boolean {
    val now = System.currentTimeMillis()
    // With no stored time the value reads as 0, so the first tap passes. If the last accepted tap
    // was at 1000 ms, a tap at 1400 ms is rejected (400 < 600) and the tag keeps 1000.
    val last = view.getTag(R.id.triggerLastTimeKey) as? Long ?: 0L
    if (now - last < TRIGGER_DELAY) return false
    view.setTag(R.id.triggerLastTimeKey, now)
    return true
}

/**
 * 显示 / 隐藏（GONE）
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
