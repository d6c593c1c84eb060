/*
 * Supplies ViewPager2 pages for community categories, using each item's categoryId as the stable
 * id. Id 9999 gets a FollowContentFragment, and every other id gets a CommunityContentFragment.
 * Fragments are cached by id, so a returning id gets the same instance back. Each bind forwards
 * the current item to its fragment through onDataUpdate.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.jalnoren.plugins.pao.FirebasePao
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.BaseCommunityContentFragment
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.CommunityContentFragment
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.FollowContentFragment

class LoopCommunityFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var itemList: List<MainClassifyItem> = emptyList()
    private val fragmentCache = LongSparseArray<BaseCommunityContentFragment<*>>()

    /**
     * FragmentStateAdapter calls this to decide which saved fragments to keep. It scans the list
     * linearly and returns true only for ids in the current itemList.
     */
    override fun containsItem(itemId: Long): Boolean {
        itemList.forEach {
            if (it.categoryId.toLong() == itemId) {
                return true
            }
        }
        return false
    }

    override fun createFragment(position: Int): Fragment {
        val itemId=getItemId(position)
        fragmentCache.get(itemId)?.let {
            return it
        }
        val fragment = if(itemId==9999L){
            FollowContentFragment()
        }else{
            CommunityContentFragment()
        }
        fragmentCache.put(itemId,fragment)
        return fragment
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemId(position: Int): Long {
        return itemList[position].categoryId.toLong()
    }

    /**
     * Notifies removal of a range sized by the number of distinct category ids in the old list. It
     * then stores the new list by reference and notifies insertion of all of its items at index 0.
     */
    fun submitList(list: List<MainClassifyItem>) {
        //先删除。
        val removeItems = mutableListOf<MainClassifyItem>()
        val existSet = mutableSetOf<Long>()
        itemList.forEach {
            if (existSet.add(it.categoryId.toLong())) {
                removeItems.add(it)
            }
        }
        if (removeItems.isNotEmpty()) {
            notifyItemRangeRemoved(0, removeItems.size)
        }
        this.itemList = list
        //再新增。
        notifyItemRangeInserted(0, list.size)
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // super must run first, because FragmentStateAdapter obtains the page's fragment there
        // through createFragment, and the cache lookup below depends on that.
        super.onBindViewHolder(holder, position, payloads)
        val fragment=fragmentCache.get(getItemId(position))
        if(fragment != null){
            fragment.onDataUpdate(itemList[position])
        }
    }

    override fun onViewDetachedFromWindow(holder: FragmentViewHolder) {
        try {
            super.onViewDetachedFromWindow(holder)
        } catch (exception: Exception) {
            FirebasePao.crashLog("MainCommunity")
            FirebasePao.crashRecordException(exception)
        }
    }

}
