/*
 * Subclasses supply initVM and startObserve. initActivity assigns the lateinit mViewModel and
 * registers observers before delegating, so mViewModel must not be read before then.
 */
package com.brinevik.exam.ui.base

import android.os.Bundle
import com.brinevik.exam.data.vm.base.BaseViewModel

/**
 * 带 ViewModel 的 Activity：布局设置之后，先创建 ViewModel、注册观察，再 initView/initData
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
