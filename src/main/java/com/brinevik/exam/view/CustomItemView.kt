/*
 * Builds and binds the picker grid's item cell: a centre-cropped photo with a 20dp close button in
 * its top-right corner. Tapping the close button removes that entry from the grid and posts a
 * RemoveImage event, so listeners elsewhere learn an image was dropped.
 */
package com.brinevik.exam.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.util.GlideImageLoader
import me.simple.view.AddImageView
import me.simple.view.ItemViewDelegate

/**
 * 拍照答题图片网格的一项：图片 + 右上角删除按钮，删除后发送 RemoveImage 事件
 */
class CustomItemView : ItemViewDelegate {

    override fun createItemView(parent: ViewGroup): View {
        val context = parent.context
        // 20dp converted to pixels: at density 3.0 this is 60 px.
        val closeSize = (20 * context.resources.displayMetrics.density).toInt()
        return FrameLayout(context).apply {
            // The photo is child 0 and the close button child 1. bindItemView finds them by these
            // indexes.
            addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(ImageView(context).apply { setImageResource(R.drawable.ic_close) },
                FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP or Gravity.END))
        }
    }

    override fun bindItemView(addImageView: AddImageView, itemView: View, item: String, position: Int) {
        val group = itemView as FrameLayout
        // item is the image path or URL held by the grid.
        GlideImageLoader().displayImage(itemView.context, item, group.getChildAt(0) as ImageView)
        group.getChildAt(1).clickWithTrigger {
            // Removes the position captured when this cell was bound, then posts the event.
            addImageView.removeItem(position)
            LiveEventBus.get(Constants.RemoveImage, Boolean::class.java).post(true)
        }
    }
}
