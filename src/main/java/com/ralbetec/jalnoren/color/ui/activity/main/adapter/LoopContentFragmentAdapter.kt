/*
 * Supplies ThemeContentFragment pages through BaseLoopFragmentAdapter. After each bind it passes
 * the item, the adapter position and getRealPosition(position) to the page's fragment. It skips
 * binds that have no item or whose fragment is not a ThemeContentFragment.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentViewHolder

import com.jalnoren.plugins.pao.FirebasePao
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ThemeContentFragment

class LoopContentFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : BaseLoopFragmentAdapter(fragmentManager, lifecycle) {

    override fun newInstanceFragment(position: Int): Fragment {
        return ThemeContentFragment()
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItemData(position)
        if (item != null) {
            val fragment = getFragment(position)
            if (fragment is ThemeContentFragment) {
                fragment.onDataUpdate(item, position, getRealPosition(position))
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: FragmentViewHolder) {
        try {
            super.onViewDetachedFromWindow(holder)
        } catch (exception: Exception) {
            FirebasePao.crashLog("MainContent")
            FirebasePao.crashRecordException(exception)
        }
    }
}
