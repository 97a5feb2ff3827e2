/*
 * Holds app-wide flags, string keys and storage paths in one singleton object. Both paths are
 * computed once, when the object is first accessed, from the external storage root.
 */
package com.brinevik.exam.app

import com.blankj.utilcode.util.SDCardUtils

object Constants {

    /**
     * Unlike the other members, this is a mutable var. Its value is shared across the whole
     * process, and any code that writes it changes it for every reader.
     */
    var CanDo: Boolean = true//进入考试天网是否开启，默认为true

    const val login_timeout = "login_timeout"//后台登录超时

    const val ExamOver = "ExamOver"//退出考试跳转到首页

    const val key: String = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHevCAoK2/To3YIVzWUhvr9W2O62DIy6kUf5bqyrsJqmrw63MqLj6lxABcz5X0DZMrX9DWBQ+1ozU43QdaQW5TFfzLE0ttcuSDtjQ1wvwkkbvXiQ0KDma5FKAr9BtWV6h3U2moU6XpwdTq8J9GZhnRIesovZ6uz8j/tKEe+xhc8QIDAQAB"//RSA公钥

    const val CheckOtherLogin = "CheckOtherLogin"
    const val OpenScan = "OpenScan"//打开扫描
    const val ClosePopUp = "ClosePopUp"//关闭天网进行跳转
    const val BackExam = "BackExam"//从天网返回考试
    const val RefreshNotification = "RefreshNotification"//刷新我的通知信息
    const val RemoveImage = "RemoveImage"//清除正在考试图片
    const val NeedCheckUpdate = true//是否需要检测版本更新

    private val AppRootPath:String = SDCardUtils.getSDCardPathByEnvironment() +"/EeLearnApp";

    val appRootPath: String
    get() {
        return AppRootPath
    }

    private val DownLoadPath:String = AppRootPath+"/download"

    val downLoadPath: String
        get() {
            return DownLoadPath
        }


}
