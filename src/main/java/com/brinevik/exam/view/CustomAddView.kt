/*
 * Builds the picker grid's add cell as a single centred "+" text view in the app's grey colours.
 */
package com.brinevik.exam.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brinevik.exam.R
import me.simple.view.AddViewDelegate

/**
 * 拍照答题图片网格末尾的“添加”格
 */
class CustomAddView : AddViewDelegate {

    override fun createAddView(parent: ViewGroup): View = TextView(parent.context).apply {
        text = "+"
        // The float overload of setTextSize is in sp, so this scales with the user's font size.
        textSize = 36f
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.text_858891))
        setBackgroundColor(ContextCompat.getColor(context, R.color.bg_F5F6F8))
    }
}
