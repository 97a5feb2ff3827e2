/*
 * Guards the JS bridge against quick repeats, keyed by which method called it. The last caller and
 * the time of its last accepted call are shared across all callers and read and written under a
 * lock.
 */
package com.brinevik.exam.util

/**
 * JS 桥接口的防重复调用
 */
object DoubleClickUtil {

    private const val MIN_DELAY_TIME = 1000L

    private var lastTime = 0L
    private var lastCaller: String? = null

    /**
     * 不是上一次调用的快速重复时返回 true：调用方（桥接方法）与上次不同，或距上次已过 MIN_DELAY_TIME。
     * 按调用方区分，页面接连调用 needVersionNo、needToken 时两个都会应答
     */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // Frame 1 of a fresh stack trace is the method that called isFastClick.
        val caller = Throwable().stackTrace.getOrNull(1)?.let { "${it.className}.${it.methodName}" }
        // Example: the same caller at 0 ms is accepted, at 600 ms refused without updating the
        // time, and at 1100 ms accepted again.
        if (caller == lastCaller && now - lastTime < MIN_DELAY_TIME) return false
        lastTime = now
        lastCaller = caller
        return true
    }
}
