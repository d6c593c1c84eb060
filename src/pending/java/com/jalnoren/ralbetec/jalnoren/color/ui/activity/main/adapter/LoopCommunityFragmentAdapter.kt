/*
 * Looping pager adapter in which every page is a CommunityContentFragment. After the base bind, it
 * gives that fragment its item, raw page position and folded index through bindItem.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentViewHolder
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.fragment.CommunityContentFragment

/**
 * 描述：主题社区适配器
 */
class LoopCommunityFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    BaseLoopFragmentAdapter(fragmentManager, lifecycle) {


    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item=getItem(position)?:return
        // Binding is skipped if the item lookup fails or no fragment is cached yet for this folded
        // index.
        val fragment=getFragment(position)?:return
        if (fragment is CommunityContentFragment){
            fragment.bindItem(item,position,getRealPosition(position))
        }
    }

    override fun createPageFragment(position: Int): Fragment = CommunityContentFragment()

}
