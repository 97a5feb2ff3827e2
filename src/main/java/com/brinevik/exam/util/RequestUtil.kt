/*
 * Wraps a suspending API call so that a failure comes back as ResultData.Error instead of being
 * thrown, with a user-facing message picked by exception type. HTTP failures get their message
 * from the status code. When a ListModel LiveData is passed in, the same message is also posted to
 * it as showError, so an observing screen can show its error state.
 */
package com.brinevik.exam.util

import android.net.ParseException
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParseException
import com.brinevik.exam.data.bean.base.ResultData
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 用来做统一的 try{}catch{}
 * @param model MutableLiveData<ListModel<T>>? 传入时出错会把错误信息 post 给它
 * @return ResultData<T> 返回统一的数据格式
 */
suspend fun <T> safeApiCall(
    model: MutableLiveData<ListModel<T>>? = null,
    call: suspend () -> ResultData<T>
): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        if (e is CancellationException) throw e // 协程已取消：不当作请求失败
        // Cases are checked in order and the first match wins; any exception not listed falls
        // through to the generic unknown-error text.
        val error = when (e) {
            is UnknownHostException -> "未知请求异常"
            is SocketTimeoutException -> "请求网络超时"
            is HttpException -> convertStatusCode(e)
            is JsonParseException, is ParseException, is JSONException -> "数据解析错误"
            else -> "未知错误"
        }
        // postValue works from any thread; the posted ListModel sets only showError, and every
        // other field keeps its default.
        model?.postValue(ListModel(showError = error))
        // Other exceptions are not rethrown. Callers receive ResultData.Error with the message.
        ResultData.Error(e, error)
    }
}

/**
 * Starts from the HTTP status message and replaces it only for 500, 404, 403 and 307; for example,
 * a 401 returns e.message() unchanged.
 */
fun convertStatusCode(e: HttpException): String {
    var msg = e.message()
    when {
        e.code() == 500 -> msg = "服务器好像出了点问题，请稍后再试"
        e.code() == 404 -> msg = "请求地址不存在"
        e.code() == 403 -> msg = "请求被服务器拒绝"
        e.code() == 307 -> msg = "请求被重定向到其它页面"
    }
    return msg
}
