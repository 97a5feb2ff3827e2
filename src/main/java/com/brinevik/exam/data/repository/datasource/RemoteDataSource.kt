/*
 * Wraps each backend endpoint the app calls in a suspend method that returns ResultData rather
 * than the raw response. Each public method hands a private request method to safeApiCall. That
 * private method builds any request body, calls the service on a freshly constructed
 * RetrofitClient, and turns the response's code field into Success or ErrorMessage. Most endpoints
 * take the value of getToken() as their first argument; the image code, login, token, question,
 * answer saving, SMS sending, password reset, version and public IP calls do not. The class keeps
 * no fields, so calls need no set order, and the only value they share is whatever getToken()
 * gives when each request is built.
 */
package com.brinevik.exam.data.repository.datasource

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.brinevik.exam.data.api.RetrofitClient
import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.data.bean.FaceInfoBean
import com.brinevik.exam.data.bean.FileBean
import com.brinevik.exam.data.bean.ImageBean
import com.brinevik.exam.data.bean.ImageCodeBean
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.data.bean.OtherLoginBean
import com.brinevik.exam.data.bean.PublicIpBean
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.bean.QuestionAnswerBean
import com.brinevik.exam.data.bean.QuestionAnswerDataBean
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.bean.TokenBean
import com.brinevik.exam.data.bean.User
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.bean.base.ResultData
import com.brinevik.exam.data.bean.base.BrineVikResponse2
import com.brinevik.exam.data.bean.body.AppInfoBody
import com.brinevik.exam.data.bean.body.BindPhoneBody
import com.brinevik.exam.data.bean.body.BindUserInfoBody
import com.brinevik.exam.data.bean.body.CheckSmsCodeBody
import com.brinevik.exam.data.bean.body.LoginBody
import com.brinevik.exam.data.bean.body.NotificationBody
import com.brinevik.exam.data.bean.body.OpinionBody
import com.brinevik.exam.data.bean.body.PhoneSmsCodeBody
import com.brinevik.exam.data.bean.body.PushUrlBody
import com.brinevik.exam.data.bean.body.QuestionAnswerBody
import com.brinevik.exam.data.bean.body.ResetPasswordBody
import com.brinevik.exam.data.bean.body.SavePhoneImgBody
import com.brinevik.exam.data.bean.body.SendSmsCodeBody
import com.brinevik.exam.data.bean.body.StsUploadParamBody
import com.brinevik.exam.data.bean.body.TokenBody
import com.brinevik.exam.data.bean.body.UpFaceInfoBody
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.util.safeApiCall

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The class has no constructor parameters or properties, so no state is carried from one call to
 * the next.
 */
class RemoteDataSource {


    /**
     * 获取验证码图片
     */
    suspend fun getImageCode(): ResultData<ImageCodeBean> {
        // Every public method has this shape: the private request method runs inside safeApiCall,
        // and whatever that helper returns goes back to the caller as is.
        return safeApiCall {
            requestImageCode()
        }
    }


    private suspend fun requestImageCode(): ResultData<ImageCodeBean> {
        // A new RetrofitClient is constructed for this request, as in every other method here;
        // nothing is cached between calls.
        val response = RetrofitClient().service.getImageCode()
        // Success depends only on the response's code field being exactly 200. Any other value,
        // for example 500, becomes ErrorMessage(500, msg) with the server's message, and data is
        // dropped.
        return if (response.code == 200) {
            // Only the data part is kept on this path; code and msg are not passed on.
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 登录
     */
    suspend fun login(username: String?, password: String?, code: String?, uuid: String?): ResultData<User> {
        return safeApiCall {
            requestLogin(username, password, code, uuid)
        }
    }


    private suspend fun requestLogin(username: String?, password: String?, code: String?, uuid: String?): ResultData<User> {
        // LoginBody carries the caller's four values plus three filled in here: the app version
        // name from AppUtils, the fixed value 2, and the device id from DeviceUtils. Callers never
        // supply these. requestToken adds the same three.
        val loginBody = LoginBody(username, password, code, uuid, AppUtils.getAppVersionName(), 2, DeviceUtils.getUniqueDeviceId())
        val response = RetrofitClient().service.login(loginBody)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取token
     */
    suspend fun getToken(studentId: String?, loginToken: String?): ResultData<TokenBean> {
        return safeApiCall {
            requestToken(studentId, loginToken)
        }
    }


    private suspend fun requestToken(studentId: String?, loginToken: String?): ResultData<TokenBean> {
        // No getToken() value is passed; the caller's studentId and loginToken are sent with the
        // same version name, fixed 2 and device id as login, and a TokenBean comes back on code
        // 200.
        val tokenBody = TokenBody(studentId, loginToken, AppUtils.getAppVersionName(), 2, DeviceUtils.getUniqueDeviceId())
        val response = RetrofitClient().service.getToken(tokenBody)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 发送验证码
     *
     * @param studentId 学号
     * @param phone 电话号
     */
    suspend fun getPhoneSmsCode(studentId: String?, phone: String?): ResultData<*> {
        return safeApiCall {
            requestPhoneSmsCode(studentId, phone)
        }
    }


    private suspend fun requestPhoneSmsCode(studentId: String?, phone: String?): ResultData<*> {
        val phoneSmsCodeBody = PhoneSmsCodeBody(phone, studentId)
        // getToken() is evaluated each time a request is built, not once per instance. The body
        // takes phone before studentId, the reverse of this method's parameter order.
        val response = RetrofitClient().service.getPhoneSmsCode(getToken(), phoneSmsCodeBody)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 绑定用户信息
     *
     * @param studentId 学号
     * @param phone 电话号
     * @param password 密码
     * @param smsCode 验证码
     */
    suspend fun bindUserInfo(studentId: String?, phone: String?, password: String?, smsCode: String?): ResultData<*> {
        return safeApiCall {
            requestBindUserInfo(studentId, phone, password, smsCode)
        }
    }


    private suspend fun requestBindUserInfo(studentId: String?, phone: String?, password: String?, smsCode: String?): ResultData<*> {
        // The body's argument order (studentId, password, smsCode, phone) differs from this
        // method's (studentId, phone, password, smsCode). Both are positional Strings, so
        // reordering either list would mix values up with no compile error.
        val bindUserInfoBody = BindUserInfoBody(studentId, password, smsCode, phone)
        val response = RetrofitClient().service.bindUserInfo(getToken(), bindUserInfoBody)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    /**
     * 获取STS上传参数
     */
    suspend fun getStsUploadParam(appointmentId: String?): ResultData<StsUploadParamBean> {
        return safeApiCall {
            requestStsUploadParam(appointmentId)
        }
    }


    private suspend fun requestStsUploadParam(appointmentId: String?): ResultData<StsUploadParamBean> {
        // The appointment id is the only field. A null id is still wrapped and sent, since nothing
        // here checks it.
        val body = StsUploadParamBody(appointmentId)
        val response = RetrofitClient().service.getStsUploadParam(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 保存图片地址
     */
    suspend fun savePhoneImg(appointmentId: String?, imageUrl: String?): ResultData<*> {
        return safeApiCall {
            requestSavePhoneImg(appointmentId, imageUrl)
        }
    }


    private suspend fun requestSavePhoneImg(appointmentId: String?, imageUrl: String?): ResultData<*> {
        val body = SavePhoneImgBody(appointmentId, imageUrl)
        val response = RetrofitClient().service.savePhoneImg(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取其他端登录信息
     */
    suspend fun getOtherLogin(macAddress: String?): ResultData<OtherLoginBean> {
        return safeApiCall {
            requestOtherLogin(macAddress)
        }
    }


    private suspend fun requestOtherLogin(macAddress: String?): ResultData<OtherLoginBean> {
        // macAddress goes to the service as its own argument next to the token, not inside a body.
        val response = RetrofitClient().service.getOtherLogin(getToken(), macAddress)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取题目和答案
     */
    suspend fun getQuestionAnswer(detailId: String?, answerHistoryId: String?, questionType: String?): ResultData<QuestionAnswerDataBean> {
        return safeApiCall {
            requestQuestionAnswer(detailId, answerHistoryId, questionType)
        }
    }


    private suspend fun requestQuestionAnswer(detailId: String?, answerHistoryId: String?, questionType: String?): ResultData<QuestionAnswerDataBean> {
        // No getToken() value is passed here, unlike most calls in this class. The three ids go to
        // the service as separate arguments.
        val response = RetrofitClient().service.getQuestionAnswer(detailId, answerHistoryId, questionType)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 保存答案
     */
    suspend fun saveOneQuestionAnswer(
        questionId: String?,
        historyId: String?,
        questionType: String?,
        detailId: String?,
        ruleId: String?,
        answer: List<QuestionAnswerBean>?,
        subQuestion: List<String>?
    ): ResultData<*> {
        return safeApiCall {
            requestOneQuestionAnswer(
                questionId,
                historyId,
                questionType,
                detailId,
                ruleId,
                answer,
                subQuestion
            )
        }
    }


    private suspend fun requestOneQuestionAnswer(
        questionId: String?,
        historyId: String?,
        questionType: String?,
        detailId: String?,
        ruleId: String?,
        answer: List<QuestionAnswerBean>?,
        subQuestion: List<String>?
    ): ResultData<*> {
        // The body takes its seven arguments in the same order as this method's parameters.
        val body = QuestionAnswerBody(
            questionId,
            historyId,
            questionType,
            detailId,
            ruleId,
            answer,
            subQuestion
        )
        // The service method is given a list of bodies, so this single answer is sent as a
        // one-element list.
        val list = ArrayList<QuestionAnswerBody>()
        list.add(body)
        // Like the question fetch, this save passes no getToken() value.
        val response = RetrofitClient().service.saveOneQuestionAnswer(list)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取人脸校验参数
     */
    suspend fun getFaceInfo(): ResultData<FaceInfoBean> {
        return safeApiCall {
            requestFaceInfo()
        }
    }


    private suspend fun requestFaceInfo(): ResultData<FaceInfoBean> {
        // The app's own package name from AppUtils is sent alongside the token as a second
        // argument.
        val response = RetrofitClient().service.getFaceInfo(getToken(), AppUtils.getAppPackageName())
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 人脸校验结果上传
     */
    suspend fun upFaceInfo(orderNo: String?, faceId: String?, verifyId: String?, faceState: String?): ResultData<*> {
        return safeApiCall {
            requestUpFaceInfo(orderNo, faceId, verifyId, faceState)
        }
    }


    private suspend fun requestUpFaceInfo(orderNo: String?, faceId: String?, verifyId: String?, faceState: String?): ResultData<*> {
        // The four verification values go into the body in the same order as this method's
        // parameters: orderNo, faceId, verifyId, faceState.
        val body = UpFaceInfoBody(orderNo, faceId, verifyId, faceState)
        val response = RetrofitClient().service.upFaceInfo(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 根据手机号发送验证码
     */
    suspend fun sendSmsCodeByPhone(phone: String?): ResultData<*> {
        return safeApiCall {
            requestSendSmsCode(phone)
        }
    }


    private suspend fun requestSendSmsCode(phone: String?): ResultData<*> {
        val body = SendSmsCodeBody(phone)
        // No token is sent; the phone number wrapped in SendSmsCodeBody is the whole request.
        val response = RetrofitClient().service.sendSmsCodeByPhone(body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 重置密码
     */
    suspend fun resetPassword(password: String?, smsCode: String?, phone: String?): ResultData<*> {
        return safeApiCall {
            requestResetPassword(password, smsCode, phone)
        }
    }


    private suspend fun requestResetPassword(password: String?, smsCode: String?, phone: String?): ResultData<*> {
        val body = ResetPasswordBody(password, smsCode, phone)
        // Sent without a token. The body's order (password, smsCode, phone) matches the parameters
        // here.
        val response = RetrofitClient().service.resetPassword(body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(): ResultData<UserInfoBean> {
        return safeApiCall {
            requestUserInfo()
        }
    }


    private suspend fun requestUserInfo(): ResultData<UserInfoBean> {
        // Only the token is passed, so the result depends on nothing but what getToken() returns
        // at this moment.
        val response = RetrofitClient().service.getUserInfo(getToken())
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 验证码校验
     *
     * @param studentId 学号
     * @param smsCode 验证码
     * @param phone 电话号
     */
    suspend fun checkSmsCode(studentId: String?, smsCode: String?, phone: String?): ResultData<*> {
        return safeApiCall {
            requestCheckSmsCode(studentId, smsCode, phone)
        }
    }


    private suspend fun requestCheckSmsCode(studentId: String?, smsCode: String?, phone: String?): ResultData<*> {
        // CheckSmsCodeBody and BindPhoneBody both declare studentId, phone, smsCode: pass by name.
        val body = CheckSmsCodeBody(studentId, phone = phone, smsCode = smsCode)
        // Posts to checkSmsCode; requestBindPhone builds a body from the same three values and
        // posts to bindPhone instead.
        val response = RetrofitClient().service.checkSmsCode(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 绑定手机号
     *
     * @param studentId 学号
     * @param smsCode 验证码
     * @param phone 电话号
     */
    suspend fun bindPhone(studentId: String?, smsCode: String?, phone: String?): ResultData<*> {
        return safeApiCall {
            requestBindPhone(studentId, smsCode, phone)
        }
    }


    private suspend fun requestBindPhone(studentId: String?, smsCode: String?, phone: String?): ResultData<*> {
        val body = BindPhoneBody(studentId, phone = phone, smsCode = smsCode)
        val response = RetrofitClient().service.bindPhone(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 手机其他端登陆获取视频服务器地址
     */
    suspend fun getPushUrl(qrCode: String?): ResultData<PushBean> {
        return safeApiCall {
            requestPushUrl(qrCode)
        }
    }


    private suspend fun requestPushUrl(qrCode: String?): ResultData<PushBean> {
        val body = PushUrlBody(qrCode)
        // The QR code string is the only body field. requestPushSuccess reuses the same
        // PushUrlBody type for a different endpoint.
        val response = RetrofitClient().service.getPushUrl(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 手机其他端登录视频流推送成功接口
     */
    suspend fun pushSuccess(qrCode: String?): ResultData<*> {
        return safeApiCall {
            requestPushSuccess(qrCode)
        }
    }


    private suspend fun requestPushSuccess(qrCode: String?): ResultData<*> {
        val body = PushUrlBody(qrCode)
        // Same body as in requestPushUrl; only the endpoint and the untyped result differ.
        val response = RetrofitClient().service.pushSuccess(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 加载通知信息
     */
    suspend fun loadNotificationList(pageIndex: Int): ResultData<BrineVikResponse2<List<NotificationBean>>> {
        return safeApiCall {
            requestNotificationList(pageIndex)
        }
    }


    private suspend fun requestNotificationList(pageIndex: Int): ResultData<BrineVikResponse2<List<NotificationBean>>> {
        // pageIndex is passed through unchanged; this layer neither checks it for negative values
        // nor picks a first page number.
        val response = RetrofitClient().service.loadNotificationList(getToken(), pageIndex)
        return if (response.code == 200) {
            // Unlike the other calls, the whole response object goes into Success, not
            // response.data. The caller therefore keeps every field of the BrineVikResponse2
            // envelope alongside the list.
            ResultData.Success(response)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 更新已读通知
     */
    suspend fun updateReadNotification(noticeId: String?): ResultData<*> {
        return safeApiCall {
            requestUpdateReadNotification(noticeId)
        }
    }


    private suspend fun requestUpdateReadNotification(noticeId: String?): ResultData<*> {
        val body = NotificationBody(noticeId)
        // noticeId alone forms the body; a null id is sent as is.
        val response = RetrofitClient().service.updateReadNotification(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 提交反馈信息
     */
    suspend fun submitOpinion(content: String?, num: String?, mImageList: List<String>?): ResultData<*> {
        return safeApiCall {
            requestSubmitOpinion(content, num, mImageList)
        }
    }


    private suspend fun requestSubmitOpinion(content: String?, num: String?, mImageList: List<String>?): ResultData<*> {
        val imageList = ArrayList<FileBean>()
        // A null image list leaves imageList empty rather than null, so OpinionBody always gets a
        // list. For example, two strings give two FileBean entries in the same order.
        mImageList?.forEach {
            imageList.add(FileBean(it))
        }

        // num is passed through as given; no count is derived from the image list.
        val body = OpinionBody(content, num, imageList)
        val response = RetrofitClient().service.submitOpinion(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 上传图片
     */
    suspend fun updateImage(pathUrl: String?): ResultData<ImageBean> {
        return safeApiCall {
            requestUpdateImage(pathUrl)
        }
    }


    private suspend fun requestUpdateImage(pathUrl: String?): ResultData<ImageBean> {
        // File(pathUrl) only wraps the path; the file is read when the request body is written. A
        // null path makes the java.io.File constructor throw NullPointerException inside the
        // safeApiCall block.
        val file = File(pathUrl)
        // The part's content type is the literal multipart/form-data. toMediaTypeOrNull returns
        // null only for a string it cannot parse.
        val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The part is sent under the form field name "file", with the file's last path segment as
        // the filename. For example, /pics/a.jpg is sent as a.jpg.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val response = RetrofitClient().service.updateImage(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 加载未读通知信息
     */
    suspend fun loadNotificationNoRead(): ResultData<String> {
        return safeApiCall {
            requestNotificationNoRead()
        }
    }


    private suspend fun requestNotificationNoRead(): ResultData<String> {
        // The result type is String, so the server's value reaches callers as text with no parsing
        // here.
        val response = RetrofitClient().service.loadNotificationNoRead(getToken())
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取版本信息
     */
    suspend fun loadVersionInfo(): ResultData<VersionBean> {
        return safeApiCall {
            requestVersionInfo()
        }
    }


    private suspend fun requestVersionInfo(): ResultData<VersionBean> {
        // 根据包名确定应用类型
        var type: String? = null

        // The package name is compared with four fixed ids in turn, and the first match sets type.
        // Any other package leaves type null, and that null is still sent to loadVersionInfo.
        when {
            AppUtils.getAppPackageName() == "com.yyt.YTExam" -> {
                type = "yytexam"
            }
            AppUtils.getAppPackageName() == "com.ouc.GKExam" -> {
                type = "gkzx"
            }
            AppUtils.getAppPackageName() == "com.yyt.jcexam" -> {
                type = "jxzx"
            }
            AppUtils.getAppPackageName() == "com.yt.EasyExam" -> {
                type = "ykt"
            }
        }

        // No token is sent; type is the only argument.
        val response = RetrofitClient().service.loadVersionInfo(type)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取考试计划
     */
    suspend fun loadExamPlan(): ResultData<List<ExamPlanBean>> {
        return safeApiCall {
            requestExamPlan()
        }
    }


    private suspend fun requestExamPlan(): ResultData<List<ExamPlanBean>> {
        // The list comes back as response.data directly, so a 200 response with an empty list is
        // still Success.
        val response = RetrofitClient().service.loadExamPlan(getToken())
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取考试预约信息
     */
    suspend fun getExamAppointment(planId: String?): ResultData<List<ExamAppointmentBean>> {
        return safeApiCall {
            requestExamAppointment(planId)
        }
    }


    private suspend fun requestExamAppointment(planId: String?): ResultData<List<ExamAppointmentBean>> {
        // planId goes to the service as a separate argument next to the token.
        val response = RetrofitClient().service.getExamAppointment(getToken(), planId)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 发送视频客户端消息
     */
    suspend fun setVideoAppClientMsg(appointmentId: String?, msg: String?): ResultData<*> {
        return safeApiCall {
            requestVideoAppClientMsg(appointmentId, msg)
        }
    }


    private suspend fun requestVideoAppClientMsg(appointmentId: String?, msg: String?): ResultData<*> {
        // appointmentId and msg are passed as separate arguments, not in a body.
        val response = RetrofitClient().service.setVideoAppClientMsg(getToken(), appointmentId, msg)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 保存应用信息
     */
    suspend fun saveAppInfo(body: AppInfoBody): ResultData<*> {
        return safeApiCall {
            requestAppInfo(body)
        }
    }


    private suspend fun requestAppInfo(body: AppInfoBody): ResultData<*> {
        // The caller builds AppInfoBody itself, and it is forwarded without change.
        val response = RetrofitClient().service.saveAppInfo(getToken(), body)
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * 获取公网IP
     */
    suspend fun getPublicIp(): ResultData<PublicIpBean> {
        return safeApiCall {
            requestPublicIp()
        }
    }


    private suspend fun requestPublicIp(): ResultData<PublicIpBean> {
        // The only argument is the fixed string "json"; no token is sent.
        val response = RetrofitClient().service.getPublicIp("json")
        // There is no code check here. Any response that arrives is wrapped whole in Success, and
        // only an exception thrown by the call stops Success from being returned.
        return ResultData.Success(response)
    }
}
