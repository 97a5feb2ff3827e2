/*
 * Fills the home guide list from three parallel resource arrays: names, contents and icons.
 * initView attaches the lazily built adapter to the list, and initData builds one ReferBean per
 * name and hands the whole list to that same adapter instance.
 */
package com.brinevik.exam.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ReferBean
import com.brinevik.exam.ui.adapter.ReferAdapter
import com.brinevik.exam.ui.base.BaseFragment

/**
 * 首页-指南：条目随应用以资源提供（res/values/refer.xml）
 */
class HomeReferFragment : BaseFragment() {

    /**
     * The adapter is created on first use, so initView and initData share this one instance
     * whichever touches it first.
     */
    private val mAdapter by lazy { ReferAdapter() }

    override fun setLayoutResId(): Int = R.layout.fragment_home_refer

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
    }

    override fun initData() {
        val names = resources.getStringArray(R.array.refer_name)
        val contents = resources.getStringArray(R.array.refer_content)
        val icons = resources.obtainTypedArray(R.array.refer_icon)
        // One bean per index of refer_name, so refer_content and refer_icon must each have at
        // least as many entries or the lookup fails.
        mAdapter.setList(names.indices.map {
            // An icon entry that is not a resource reference falls back to icon_default.
            ReferBean(names[it], contents[it], icons.getResourceId(it, R.mipmap.icon_default))
        })
        // The typed array is released only after every icon id has been read into the beans.
        icons.recycle()
    }
}
