/*
 * Shows notices with their title and content and a read-state marker. LoadMoreModule adds the
 * library's load-more paging support to this list.
 */
package com.brinevik.exam.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.NotificationBean
import com.brinevik.exam.databinding.ItemNotificationBinding
import com.brinevik.exam.ext.visible

class NotificationAdapter : BaseQuickAdapter<NotificationBean, BaseDataBindingHolder<ItemNotificationBinding>>(R.layout.item_notification),
    LoadMoreModule {

    override fun convert(holder: BaseDataBindingHolder<ItemNotificationBinding>, item: NotificationBean) {
        holder.dataBinding?.let { binding ->
            binding.tvTitle.text = item.noticeTitle
            binding.tvContent.text = item.noticeContent
            // ivNew and ivRead are both driven by the same condition, readType == 1, so they
            // change visibility together.
            binding.ivNew.visible(item.readType == 1)

            binding.ivRead.visible(item.readType == 1)
        }
    }
}
