/*
 * Wraps one non-null integer state as an immutable value.
 */
package com.brinevik.exam.data.bean

data class OtherLoginBean(val state: Int)
