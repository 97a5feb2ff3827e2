/*
 * Shows the images picked for a feedback message as rounded thumbnails loaded by Glide. A tap on
 * each item's close icon is passed to the adapter's child click listener.
 */
package com.brinevik.exam.ui.adapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brinevik.exam.R
import com.brinevik.exam.app.GlideApp
import com.brinevik.exam.databinding.ItemOpinionImgBinding

internal class OpinionAdapter : BaseQuickAdapter<String, BaseDataBindingHolder<ItemOpinionImgBinding>>(R.layout.item_opinion_img) {
    init {
        // Registering iv_close here sends clicks on that view to the child click listener instead
        // of the item click listener.
        addChildClickViewIds(R.id.iv_close)
    }

    /**
     * CenterCrop runs before RoundedCorners(20), so the corners are rounded on the already cropped
     * image. The same default icon is shown while loading and when loading fails.
     */
    override fun convert(holder: BaseDataBindingHolder<ItemOpinionImgBinding>, item: String) {
        holder.dataBinding?.let { binding ->
            GlideApp.with(binding.ivImage.context.applicationContext)
                .load(item)
                .placeholder(R.mipmap.icon_default)
                .error(R.mipmap.icon_default)
                .transform(CenterCrop(), RoundedCorners(20))
                .into(binding.ivImage)
        }
    }
}
