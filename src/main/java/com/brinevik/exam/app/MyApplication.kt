/*
 * Runs once per process at startup. onCreate stores the application in a static Context,
 * initializes the utility, key-value storage and download libraries, and starts Koin with
 * appModule, all before any activity is created.
 */
package com.brinevik.exam.app

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MyApplication : Application() {

    companion object {
        /** 数据库等处使用的全局 Context */
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that any later setup code can read CONTEXT; reading the lateinit
        // property before onCreate throws.
        CONTEXT = this
        Utils.init(this)
        MMKV.initialize(this)
        FileDownloader.setup(this)
        startKoin {
            androidContext(this@MyApplication)
            modules(appModule)
        }
    }
}
