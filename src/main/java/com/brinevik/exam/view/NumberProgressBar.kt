/*
 * Draws a thin progress bar with the percentage as text placed just after the filled part. Setting
 * max or progress redraws the view, and onMeasure sizes the height to the taller of text and bar.
 */
package com.brinevik.exam.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 带百分比数字的进度条（下载更新时显示进度）
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Values of 0 or less are ignored, so the divisions in onDraw never divide by zero.
     */
    var max = 100
        set(value) {
            if (value > 0) {
                field = value
                invalidate()
            }
        }

    var progress = 0
        set(value) {
            // Clamped to the max in force at the time it is set: with max 100, setting 150 stores
            // 100.
            field = value.coerceIn(0, max)
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val barHeight = 2 * density
    private val textOffset = 3 * density

    private val reachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x32, 0x8E, 0xFF) }
    private val unreachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xCC, 0xCC, 0xCC) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x32, 0x8E, 0xFF)
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textHeight = (textPaint.descent() - textPaint.ascent()).toInt()
        // The height is the taller of the text's line height and the 2dp bar, plus vertical
        // padding. The width takes whatever the parent offers.
        val height = maxOf(textHeight, barHeight.toInt()) + paddingTop + paddingBottom
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division: progress 37 of max 200 shows "18%".
        val text = "${progress * 100 / max}%"
        val textWidth = textPaint.measureText(text)
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val centerY = height / 2f
        // Room left for the bar once the text and a 3dp gap on each side are taken out, never
        // negative.
        val barWidth = (right - left - textWidth - 2 * textOffset).coerceAtLeast(0f)
        val reachedEnd = left + barWidth * progress / max
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint)
        }
        // At zero progress the text starts at the left edge, with no filled segment before it.
        val textStart = if (progress > 0) reachedEnd + textOffset else left
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        val unreachedStart = textStart + textWidth + textOffset
        // The grey remainder is drawn only if space is left after the text.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint)
        }
    }
}
