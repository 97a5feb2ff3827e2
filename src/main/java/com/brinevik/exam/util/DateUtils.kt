/*
 * Re-formats a date string through a single yyyy-MM-dd SimpleDateFormat, which parses the date
 * from the start of the text and formats it back with the same pattern.
 */
package com.brinevik.exam.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    /**
     * 时间样式转化为yyyy-MM-dd
     */
    @Throws(ParseException::class)
    fun updateData(time : String):String{
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(time)
        } catch (e: android.net.ParseException) {
            e.printStackTrace()
        }
        // A null date gives an empty string.
        return date?.let { simpleDateFormat.format(it) } ?: ""
    }
}
