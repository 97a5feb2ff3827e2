package com.brinevik.exam.ui.base

import android.os.Bundle
import com.brinevik.exam.data.vm.base.BaseViewModel

/**
 * 带 ViewModel 的 Fragment：创建时取得 ViewModel 并注册观察（只一次，观察者随 Fragment 生命周期），
 * initView/initData 仍在首次可见时执行
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = initVM()
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
