/*
 * Declares the exam backend's HTTP calls as suspend functions that Retrofit implements, resolving
 * relative paths against HostUrl. POST calls send their body object as JSON through the Gson
 * converter, and GET calls put their arguments in the query string. Calls for a signed-in user
 * take the token as a raw Authorization header value, sent exactly as passed. Login, token, SMS
 * sending, password reset, captcha, version, question-answer and public IP calls send no such
 * header. Most replies are decoded into the BrineVikResponse envelope. A star-projected type means
 * the caller reads only the envelope, and any data field arrives as Gson's untyped maps, lists or
 * primitives.
 */
package com.brinevik.exam.data.api

import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.data.bean.FaceInfoBean
import com.brinevik.exam.data.bean.ImageBean
import com.brinevik.exam.data.bean.ImageCodeBean
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.data.bean.OtherLoginBean
import com.brinevik.exam.data.bean.PublicIpBean
import com.brinevik.exam.data.bean.PushBean
import com.brinevik.exam.data.bean.QuestionAnswerDataBean
import com.brinevik.exam.data.bean.StsUploadParamBean
import com.brinevik.exam.data.bean.TokenBean
import com.brinevik.exam.data.bean.User
import com.brinevik.exam.data.bean.UserInfoBean
import com.brinevik.exam.data.bean.VersionBean
import com.brinevik.exam.data.bean.base.BrineVikResponse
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

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * Sends credentials without an Authorization header and returns the User in the envelope's
     * data; the two fixed headers here recur on every JSON POST below.
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/appLogin")
    suspend fun login(@Body body: LoginBody): BrineVikResponse<User>

    /**
     * Needs the token, whereas sendSmsCodeByPhone below sends only a body and no Authorization
     * header.
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/getPhoneSmsCode")
    suspend fun getPhoneSmsCode(@Header("Authorization") token: String, @Body body: PhoneSmsCodeBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/sendSmsCodeByPhone")
    suspend fun sendSmsCodeByPhone(@Body body: SendSmsCodeBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/checkSmsCode")
    suspend fun checkSmsCode(@Header("Authorization") token: String, @Body body: CheckSmsCodeBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/bindPhone")
    suspend fun bindPhone(@Header("Authorization") token: String, @Body body: BindPhoneBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/saveFeedbackInfo")
    suspend fun submitOpinion(@Header("Authorization") token: String, @Body body: OpinionBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/getToken")
    suspend fun getToken(@Body body: TokenBody): BrineVikResponse<TokenBean>

    /**
     * getPushUrl and pushSuccess take the same PushUrlBody type, but only getPushUrl decodes typed
     * data, a PushBean.
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/getWebPushUrl")
    suspend fun getPushUrl(@Header("Authorization") token: String,@Body body: PushUrlBody): BrineVikResponse<PushBean>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/pushSuccess")
    suspend fun pushSuccess(@Header("Authorization") token: String,@Body body: PushUrlBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/updFaceInfo")
    suspend fun upFaceInfo(@Header("Authorization") token: String,@Body body: UpFaceInfoBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/getStsUploadParam")
    suspend fun getStsUploadParam(@Header("Authorization") token: String,@Body body: StsUploadParamBody): BrineVikResponse<StsUploadParamBean>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/resetPassword")
    suspend fun resetPassword(@Body body: ResetPasswordBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/readNoticeContent")
    suspend fun updateReadNotification(@Header("Authorization") token: String,@Body body: NotificationBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/bindUserInfo")
    suspend fun bindUserInfo(@Header("Authorization") token: String,@Body body: BindUserInfoBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/savePhoneImg")
    suspend fun savePhoneImg(@Header("Authorization") token: String,@Body body: SavePhoneImgBody): BrineVikResponse<*>

    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/app/saveAppInfo")
    suspend fun saveAppInfo(@Header("Authorization") token: String, @Body body: AppInfoBody): BrineVikResponse<*>

    /**
     * The list is serialized as a JSON array; this path sits under /api rather than /app and
     * carries no Authorization header.
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/exam_client_api/yt/student/api/saveOneQuestionAnswer")
    suspend fun saveOneQuestionAnswer(@Body body: List<QuestionAnswerBody>): BrineVikResponse<*>

    @Multipart
    @POST("/exam_client_api/yt/student/app/upload")
    suspend fun updateImage(@Header("Authorization") token: String, @Part part: MultipartBody.Part): BrineVikResponse<ImageBean>

    /**
     * A GET with no body, so no Content-Type header is set and only the token is sent.
     */
    @GET("/exam_client_api/yt/student/app/getUserInfo")
    suspend fun getUserInfo(@Header("Authorization") token: String): BrineVikResponse<UserInfoBean>

    /**
     * Kotlin fills in the appType default of 2 at the call site, so callers may omit it. A null
     * appCode makes Retrofit leave that query parameter out.
     */
    @GET("/exam_client_api/yt/student/app/getAppVersionInfo")
    suspend fun loadVersionInfo(@Query("appCode") appCode:String?,@Query("appType") appType:Int =2): BrineVikResponse<VersionBean>

    /**
     * The reply's data is a JSON array decoded into a list of ExamPlanBean; the out projection
     * only widens the declared type.
     */
    @GET("/exam_client_api/yt/student/app/queryPlanListByStudent")
    suspend fun loadExamPlan(@Header("Authorization") token: String): BrineVikResponse<out List<ExamPlanBean>>

    /**
     * planId is nullable, and when it is null Retrofit omits it from the query string.
     */
    @GET("/exam_client_api/yt/student/app/queryAppointmentByStudent")
    suspend fun getExamAppointment(@Header("Authorization") token: String,@Query("planId") planId:String?): BrineVikResponse<out List<ExamAppointmentBean>>

    /**
     * Uses the BrineVikResponse2 envelope rather than BrineVikResponse. pageSize defaults to 20, so
     * page n covers items (n-1)*20 onward if pageNum counts from 1.
     */
    @GET("/exam_client_api/yt/student/app/getNoticeList")
    suspend fun loadNotificationList(@Header("Authorization") token: String,@Query("pageNum") pageIndex:Int,@Query("pageSize") pageSize:Int =20): BrineVikResponse2<out List<NotificationBean>>

    /**
     * bundleId is non-null, so this query parameter is always sent.
     */
    @GET("/exam_client_api/yt/student/app/getFaceInfo")
    suspend fun getFaceInfo(@Header("Authorization") token: String,@Query("bundleId") bundleId:String): BrineVikResponse<FaceInfoBean>

    /**
     * This path sits outside the /yt/student prefix and takes no token.
     */
    @GET("/exam_client_api/captchaImage")
    suspend fun getImageCode(): BrineVikResponse<ImageCodeBean>

    /**
     * A null macAddress drops the parameter, just as a null planId does above.
     */
    @GET("/exam_client_api/yt/student/app/getOtherLogin")
    suspend fun getOtherLogin(@Header("Authorization") token: String,@Query("macAddress") macAddress:String?): BrineVikResponse<OtherLoginBean>

    /**
     * data is typed as String, so a caller wanting a number must parse it; Gson's String adapter
     * also accepts a JSON number in that field.
     */
    @GET("/exam_client_api/yt/student/app/getNewNoticeCount")
    suspend fun loadNotificationNoRead(@Header("Authorization") token: String): BrineVikResponse<String>

    /**
     * msg travels in the query string, which Retrofit URL-encodes, and either argument is left out
     * when null.
     */
    @GET("/exam_client_api/yt/student/app/setVideoAppClientMsg")
    suspend fun setVideoAppClientMsg(@Header("Authorization") token: String,@Query("appointmentId") appointmentId:String?,@Query("msg") msg:String?): BrineVikResponse<*>

    /**
     * Like saveOneQuestionAnswer, this uses the /api path and sends no token; each of the three
     * nullable parameters is omitted when null.
     */
    @GET("/exam_client_api/yt/student/api/getQuestionAnswer")
    suspend fun getQuestionAnswer(
        @Query("detailId") detailId:String?,
        @Query("answerHistoryId") answerHistoryId:String?,
        @Query("questionType") questionType:String?
    ): BrineVikResponse<QuestionAnswerDataBean>

    /**
     * The absolute URL overrides HostUrl for this call only. The result is parsed by Gson straight
     * into PublicIpBean with no BrineVikResponse envelope, so format must ask for JSON.
     */
    @GET("https://api.ipify.org")
    suspend fun getPublicIp(@Query("format") format:String): PublicIpBean
}
