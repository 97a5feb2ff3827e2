/*
 * Declares the Koin dependency graph: one network service, a remote data source with a set of
 * repositories, and the screen view models built on top of them. Each definition is a lambda that
 * Koin runs when the type is first requested. Every repository and view model shown here takes
 * exactly one constructor argument, supplied by get() and matched by the parameter's type.
 * appModule groups the three modules so they can be loaded together.
 */
package com.brinevik.exam.app

import com.brinevik.exam.data.vm.AccountSettingsViewModel
import com.brinevik.exam.data.vm.ExamWebViewModel
import com.brinevik.exam.data.vm.FaceVerifyFailViewModel
import com.brinevik.exam.data.vm.FaceVerifySucViewModel
import com.brinevik.exam.data.vm.FaceVerifyViewModel
import com.brinevik.exam.data.vm.ForgetPasswordViewModel
import com.brinevik.exam.data.vm.HomeExamViewModel
import com.brinevik.exam.data.vm.HomeMineViewModel
import com.brinevik.exam.data.vm.LoginViewModel
import com.brinevik.exam.data.vm.MainViewModel
import com.brinevik.exam.data.vm.NotificationViewModel
import com.brinevik.exam.data.vm.OpinionViewModel
import com.brinevik.exam.data.vm.PhoneBindViewModel
import com.brinevik.exam.data.vm.PhotoQuestionViewModel
import com.brinevik.exam.data.vm.ScanResultViewModel
import com.brinevik.exam.data.vm.VideoMonitorViewModel

import com.brinevik.exam.data.api.RetrofitClient
import com.brinevik.exam.data.repository.AccountSettingsRepository
import com.brinevik.exam.data.repository.ExamWebRepository
import com.brinevik.exam.data.repository.FaceVerifyFailRepository
import com.brinevik.exam.data.repository.FaceVerifyRepository
import com.brinevik.exam.data.repository.FaceVerifySucRepository
import com.brinevik.exam.data.repository.ForgetPasswordRepository
import com.brinevik.exam.data.repository.HomeExamRepository
import com.brinevik.exam.data.repository.HomeMineRepository
import com.brinevik.exam.data.repository.LoginRepository
import com.brinevik.exam.data.repository.MainRepository
import com.brinevik.exam.data.repository.NotificationRepository
import com.brinevik.exam.data.repository.OpinionRepository
import com.brinevik.exam.data.repository.PhoneBindRepository
import com.brinevik.exam.data.repository.PhotoQuestionRepository
import com.brinevik.exam.data.repository.ScanResultRepository
import com.brinevik.exam.data.repository.VideoMonitorRepository
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * viewModel definitions are not singletons. Koin creates one instance per ViewModelStoreOwner that
 * asks, and that owner's store keeps it across configuration changes. The get() inside runs when
 * the view model is built, so a missing binding for its parameter type fails only when the screen
 * first requests it.
 */
val viewModelModule = module {
        
/** MainActivity*/

        viewModel {
            MainViewModel(get())
        }

/** 登录*/

        viewModel {
            LoginViewModel(get())
        }

        // The comment headers only group definitions by screen area. Moving a definition to
        // another group changes nothing, because Koin looks definitions up by type, not by
        // position.
        viewModel {
            FaceVerifyFailViewModel(get())
        }

/** 首页*/

        viewModel {
            NotificationViewModel(get())
        }

        viewModel {
            OpinionViewModel(get())
        }


        /**设置*/

        viewModel {
            AccountSettingsViewModel(get())
        }


        /**刷脸认证*/

        viewModel {
            FaceVerifyViewModel(get())
        }

        viewModel {
            FaceVerifySucViewModel(get())
        }


        /**忘记密码*/

        viewModel {
            ForgetPasswordViewModel(get())
        }


        viewModel {
            PhoneBindViewModel(get())
        }

        /**考试*/

        viewModel {
            HomeExamViewModel(get())
        }

        viewModel {
            ScanResultViewModel(get())
        }

        /**实时监控*/

        viewModel {
            VideoMonitorViewModel(get())
        }

        viewModel {
            HomeMineViewModel(get())
        }


        viewModel {
            PhotoQuestionViewModel(get())
        }

        /**考试中*/

        viewModel {
            ExamWebViewModel(get())
        }


}

val apiModule = module {
    //network
    single{
        // This is built once, on first request. Only the service returned by the client is bound,
        // so the RetrofitClient instance itself cannot be injected anywhere. Every get() asking
        // for the service's type receives this one shared object.
        RetrofitClient().service
    }
}

/**
 * Repositories and the data source are singletons, so any state they hold outlives the screens
 * using them. Declaration order does not matter here: each get() is resolved by type when the
 * instance is first created. A type with no binding fails at that point, not at startup.
 */
val repositoryModule = module {
    // 远程数据获取源
    single { RemoteDataSource() }
    // 首页
    single { MainRepository(get()) }
    // 登录
    single { LoginRepository(get()) }
    // 人脸核验失败
    single { FaceVerifyFailRepository(get()) }
    // 系统通知
    single { NotificationRepository(get()) }
    // 意见反馈
    single { OpinionRepository(get()) }
    // 账号设置
    single { AccountSettingsRepository(get()) }
    // 人脸核验
    single { FaceVerifyRepository(get()) }
    // 人脸核验成功
    single { FaceVerifySucRepository(get()) }
    // 忘记密码
    single { ForgetPasswordRepository(get()) }
    // 绑定手机号
    single { PhoneBindRepository(get()) }
    // 首页
    single { HomeExamRepository(get()) }
    // 扫描结果
    single { ScanResultRepository(get()) }
    // 视频监控
    single { VideoMonitorRepository(get()) }
    // 我的
    single { HomeMineRepository(get()) }
    // 照片问答
    single { PhotoQuestionRepository(get()) }
    // Web考试
    single { ExamWebRepository(get()) }
}

/**
 * List order does not affect resolution, because definitions are looked up lazily by type. The
 * order only decides the sequence in which the modules are loaded.
 */
val appModule = listOf(
    apiModule,
    repositoryModule,
    viewModelModule
)
