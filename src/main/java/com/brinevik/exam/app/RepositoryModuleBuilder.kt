package com.brinevik.exam.app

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
import org.koin.core.module.Module

/**
 * Used as a Koin module body that registers every repository binding on the given Module. Each
 * binding is a single, so each repository and the one RemoteDataSource are shared by all callers.
 */
internal object RepositoryModuleBuilder : (Module) -> Unit {
    /**
     * Declaration order does not matter here: each get() is resolved by type when the instance is
     * first created. A type with no binding fails at that point, not at startup.
     */
    override fun invoke(factoryParam: Module) {
        // 远程数据获取源
        factoryParam.single { RemoteDataSource() }
        // 首页
        factoryParam.single { MainRepository(get()) }
        // 登录
        factoryParam.single { LoginRepository(get()) }
        // 人脸核验失败
        factoryParam.single { FaceVerifyFailRepository(get()) }
        // 系统通知
        factoryParam.single { NotificationRepository(get()) }
        // 意见反馈
        factoryParam.single { OpinionRepository(get()) }
        // 账号设置
        factoryParam.single { AccountSettingsRepository(get()) }
        // 人脸核验
        factoryParam.single { FaceVerifyRepository(get()) }
        // 人脸核验成功
        factoryParam.single { FaceVerifySucRepository(get()) }
        // 忘记密码
        factoryParam.single { ForgetPasswordRepository(get()) }
        // 绑定手机号
        factoryParam.single { PhoneBindRepository(get()) }
        // 首页
        factoryParam.single { HomeExamRepository(get()) }
        // 扫描结果
        factoryParam.single { ScanResultRepository(get()) }
        // 视频监控
        factoryParam.single { VideoMonitorRepository(get()) }
        // 我的
        factoryParam.single { HomeMineRepository(get()) }
        // 照片问答
        factoryParam.single { PhotoQuestionRepository(get()) }
        // Web考试
        factoryParam.single { ExamWebRepository(get()) }
    }
}
