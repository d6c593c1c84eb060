/*
 * Backs a two-page ViewPager2. Position 0 builds an AvatarFragment and any other position builds
 * an AvatarWidgetFragment, and a new fragment is created each time the pager requests a page.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralbetec.jalnoren.color.ui.activity.personal.fragment.AvatarFragment
import com.ralbetec.jalnoren.color.ui.activity.personal.fragment.AvatarWidgetFragment

class DressUpMallPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) AvatarFragment() else AvatarWidgetFragment()
    }
}
