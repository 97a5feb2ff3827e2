/*
 * Lazily builds one ApiService per instance on first access to service.
 */
package com.brinevik.exam.data.api

class RetrofitClient: BaseRetrofitClient() {
    val service by lazy { getService(ApiService::class.java) }
}
