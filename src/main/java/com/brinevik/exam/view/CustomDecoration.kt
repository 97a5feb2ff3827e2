/*
 * Draws divider lines between the items of a linear RecyclerView, with optional dividers before
 * the first item and after the last. getItemOffsets reserves a gap of the divider's thickness next
 * to each item, and onDraw paints the drawable into those same gaps. Both use the same first and
 * last rules, so a line appears only where space was reserved.
 */
package com.brinevik.exam.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线
 * @param orientation LinearLayoutManager.VERTICAL / HORIZONTAL
 * @param drawableId 分割线 drawable，0 表示使用主题的 listDivider
 * @param showFirst 第一项之前是否也画分割线
 * @param showLast 最后一项之后是否也画分割线
 * @param marginStart 分割线起始端缩进（px）
 * @param marginEnd 分割线末端缩进（px）
 */
class CustomDecoration(
    context: Context,
    private val orientation: Int,
    drawableId: Int,
    private val showFirst: Boolean,
    private val showLast: Boolean,
    private val marginStart: Int,
    private val marginEnd: Int
) : RecyclerView.ItemDecoration() {

    /**
     * A drawable id of 0 reads the theme's listDivider. If either lookup yields nothing, a light
     * grey ColorDrawable is used.
     */
    private val divider: Drawable = (if (drawableId != 0) ContextCompat.getDrawable(context, drawableId) else {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        a.getDrawable(0).also { a.recycle() }
    }) ?: ColorDrawable(0xFFEEEEEE.toInt())

    // 分割线粗细：drawable 没有固有尺寸时取 1px
    private val size: Int = (if (orientation == LinearLayoutManager.VERTICAL) divider.intrinsicHeight else divider.intrinsicWidth).coerceAtLeast(1)

    /**
     * The divider sits after each item, plus before item 0 when showFirst is set. Example with 3
     * items and both flags false: items 0 and 1 get a gap after them, and item 2 gets none.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val before = if (position == 0 && showFirst) size else 0
        // count - 1 is the last adapter position, so the after-gap is dropped only there, and only
        // when showLast is off.
        val after = if (position == count - 1 && !showLast) 0 else size
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, before, 0, after)
        else outRect.set(before, 0, after, 0)
    }

    /**
     * Walks only the children currently laid out, but checks first and last against the adapter's
     * full item count.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children that are being removed or not yet bound have no adapter position and get no
            // divider.
            if (position == RecyclerView.NO_POSITION) continue
            if (position == 0 && showFirst) draw(c, parent, child, false)
            // Mirrors the after-gap rule in getItemOffsets, so a line is painted only where space
            // was reserved.
            if (position != count - 1 || showLast) draw(c, parent, child, true)
        }
    }

    /**
     * after chooses the gap below or right of the child; otherwise the gap above or left of it.
     * The margins keep the line outside the child's own margins.
     */
    private fun draw(c: Canvas, parent: RecyclerView, child: View, after: Boolean) {
        val params = child.layoutParams as RecyclerView.LayoutParams
        if (orientation == LinearLayoutManager.VERTICAL) {
            // ColorDrawable has no intrinsic height, so the fallback gives size 1 and the line
            // spans the top, top + 1 rows.
            val top = if (after) child.bottom + params.bottomMargin else child.top - params.topMargin - size
            // Spans the list's width inside its padding, shortened by marginStart and marginEnd.
            divider.setBounds(parent.paddingLeft + marginStart, top, parent.width - parent.paddingRight - marginEnd, top + size)
        } else {
            val left = if (after) child.right + params.rightMargin else child.left - params.leftMargin - size
            divider.setBounds(left, parent.paddingTop + marginStart, left + size, parent.height - parent.paddingBottom - marginEnd)
        }
        divider.draw(c)
    }
}
