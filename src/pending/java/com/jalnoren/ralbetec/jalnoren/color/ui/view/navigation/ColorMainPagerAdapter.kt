/*
 * Feeds a ViewPager2 one page per NavigationBarEnum entry, in list order. Each page's fragment is
 * created reflectively through its fragment class's public no-argument constructor.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ColorMainPagerAdapter(
    fragmentActivity: FragmentActivity, private val navigationBars: List<NavigationBarEnum>
) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = navigationBars.size

    override fun createFragment(position: Int): Fragment {
        return navigationBars[position].fragmentClass.getConstructor().newInstance()
    }
}
