package com.brinevik.exam.util

/**
 *分页-第一页显示加载框失败显示错误布局
 *分页-第一页显示加载框成功取消加载框显示数据
 *分页-第一页显示空布局
 *不分页-显示错误布局
 *不分页-显示加载框
 *不分页-显示空布局
 *不分页-取消加载框
 *不分页-显示数据
 *分页-加载更多失败
 *分页-加载更多到底
 *分页-加载更多成功
 */
data class ListModel<T>(
    val showSuccess : T? = null,
    val showLoading: Boolean = false,
    val showError: String? =null,
    val showEnd: Boolean = false,
    val errorCode: Int ? = null,
    val isRefresh : Boolean = false, //刷新
    val isRefreshSuccess :Boolean = true, //失败还是成功
    val needLogin: Boolean? =false,
    val showEmpty:Boolean? = null
)
