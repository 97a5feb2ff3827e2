/*
 * Lists answer images, each labelled with its position as an answer number, and lets callers
 * append more images.
 */
package com.brinevik.exam.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinevik.exam.R
import com.brinevik.exam.util.GlideImageLoader

class PhotoQuestionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_question) {

    override fun convert(holder: BaseViewHolder, item: String) {
        GlideImageLoader().displayImage(context, item, holder.getView(R.id.ivPic))
        // The label number is the position plus one, so position 0 shows "答案1".
        holder.setText(R.id.tvName, "答案" + (holder.layoutPosition + 1))
    }

    fun addImage(item: String) {
        data.add(item)
        // A full refresh redraws every row, so all answer labels are numbered again from their
        // current positions.
        notifyDataSetChanged()
    }
}
