/*
 * Binds each ReferBean to a row with an avatar, a name and a content text.
 */
package com.brinevik.exam.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ReferBean
import com.brinevik.exam.databinding.ItemReferBinding

class ReferAdapter: BaseQuickAdapter<ReferBean, BaseDataBindingHolder<ItemReferBinding>>(R.layout.item_refer){
    override fun convert(holder: BaseDataBindingHolder<ItemReferBinding>, item: ReferBean) {
        holder.dataBinding?.let {
            // item.drawableId is passed straight to setImageResource, so it must be a valid
            // drawable resource id.
            it.ivAvatar.setImageResource(item.drawableId)
            it.tvName.text = item.name
            it.tvContent.text = item.content
        }
    }
}
