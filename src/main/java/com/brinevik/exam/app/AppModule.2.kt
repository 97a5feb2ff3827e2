package com.brinevik.exam.app

import com.brinevik.exam.data.api.RetrofitClient
import com.brinevik.exam.data.repository.ExamWebRepository
import com.brinevik.exam.data.repository.FaceVerifyFailRepository
import com.brinevik.exam.data.repository.ForgetPasswordRepository
import com.brinevik.exam.data.repository.HomeExamRepository
import com.brinevik.exam.data.repository.HomeMineRepository
import com.brinevik.exam.data.repository.LoginRepository
import com.brinevik.exam.data.repository.MainRepository
import com.brinevik.exam.data.repository.NotificationRepository
import com.brinevik.exam.data.repository.PhoneBindRepository
import com.brinevik.exam.data.repository.PhotoQuestionRepository
import com.brinevik.exam.data.repository.ScanResultRepository
import com.brinevik.exam.data.repository.VideoMonitorRepository
import com.brinevik.exam.data.repository.datasource.RemoteDataSource
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val apiModule = module {
    //network
    single{
        // single builds the Retrofit client once, on first request, and every consumer shares that
        // one service instance.
        RetrofitClient().service
    }
}

/**
 * Each viewModel definition gives its owner its own instance, kept across configuration changes.
 * get() fills the constructor argument by type from the loaded modules.
 */
val viewModelModule = module {
    viewModel { MainViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { FaceVerifyFailViewModel(get()) }
    viewModel { NotificationViewModel(get()) }
    viewModel { ForgetPasswordViewModel(get()) }
    viewModel { PhoneBindViewModel(get()) }
    viewModel { HomeExamViewModel(get()) }
    viewModel { VideoMonitorViewModel(get()) }
    viewModel { ScanResultViewModel(get()) }
    viewModel { HomeMineViewModel(get()) }
    viewModel { ExamWebViewModel(get()) }
    viewModel { PhotoQuestionViewModel(get()) }
}
val repositoryModule = module {
    // Repositories and the data source are singletons, so any state they hold outlives the screens
    // using them.
    single { RemoteDataSource() }
    single { MainRepository(get()) }
    single { LoginRepository(get()) }
    single { FaceVerifyFailRepository(get()) }
    single { NotificationRepository(get()) }
    single { ForgetPasswordRepository(get()) }
    single { PhoneBindRepository(get()) }
    single { HomeExamRepository(get()) }
    single { VideoMonitorRepository(get()) }
    single { ScanResultRepository(get()) }
    single { HomeMineRepository(get()) }
    single { ExamWebRepository(get()) }
    single { PhotoQuestionRepository(get()) }
}

/**
 * get() is resolved when an instance is created, not when modules load, so list order does not
 * limit dependencies. All three modules must be loaded together.
 */
val appModule = listOf(
    apiModule,
    repositoryModule,
    viewModelModule
)
