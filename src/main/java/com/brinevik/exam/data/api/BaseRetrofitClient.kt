/*
 * Builds Retrofit service implementations over an OkHttp client with a 15-second connect and read
 * timeout and two logging interceptors. getService assembles a fresh client and Retrofit instance
 * on every call, so a caller should hold on to the result, as RetrofitClient does.
 */
package com.brinevik.exam.data.api

import java.util.concurrent.TimeUnit

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import timber.log.Timber

abstract class BaseRetrofitClient {

    companion object {
        private const val TIME_OUT = 15
    }
    /**
     * Reads the whole body into memory with string(), which consumes it. The elapsed nanoseconds
     * divided by 1e6 log as milliseconds, e.g. 250000000 ns prints 250.0.
     */
    private val mLoggingInterceptor = Interceptor {chain ->
        val request = chain.request()
        val requestTime = System.nanoTime()
        val response = chain.proceed(chain.request())
        val responseTime = System.nanoTime()
        val type = response.body?.contentType()
        val s = response.body?.string()
        Timber.tag("BrineVikExam").d("request url:${request.url}" +
                "\ntime:${(responseTime - requestTime) / 1e6}" +
                "\nbody:$s\n")
        // the body was consumed for logging, so hand on a fresh copy
        response.newBuilder()
            .body(if (s==null) null else s.toResponseBody(type))
            .build()
    }
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, leaving bodies to mLoggingInterceptor.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(httpLoggingInterceptor)
               .addInterceptor(mLoggingInterceptor)
               .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
               .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return RetrofitUrlManager.getInstance().with(builder).build()
    }

    fun <S> getService(serviceClass: Class<S>): S {
        // Scalars comes first because Retrofit asks converters in order and Gson would accept
        // every type, including String.
        return (Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(HostUrl)
            .build().create(serviceClass))
    }
}
