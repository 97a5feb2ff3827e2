/*
 * Wraps one nullable token string as a body object.
 */
package com.brinevik.exam.data.bean.body

data class WebTokenBody(val token: String?)
