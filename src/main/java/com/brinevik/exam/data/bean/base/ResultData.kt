/*
 * Closed result type: Success wraps data, while Error and ErrorMessage extend ResultData<Nothing>,
 * so they fit any ResultData<T>.
 */
package com.brinevik.exam.data.bean.base

sealed class ResultData<out T> {
    data class Success<out T>(val data: T) : ResultData<T>()
    data class Error(
        val exception: Exception,
        val message: String
    ) : ResultData<Nothing>()

    data class ErrorMessage(
        val code: Int,
        val message: String
    ) : ResultData<Nothing>()

    override fun toString(): String {
        /**
         * Error's text shows only its exception, and ErrorMessage's text is only its message,
         * without the code.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> this.message.toString()
        }
    }
}
