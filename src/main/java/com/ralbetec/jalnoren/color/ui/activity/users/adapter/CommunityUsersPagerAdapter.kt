/*
 * Supplies the two pages of a ViewPager2 for the follow and fans lists, creating a new fragment
 * whenever a position is requested.
 */
package com.ralbetec.jalnoren.color.ui.activity.users.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralbetec.jalnoren.color.ui.activity.users.fragment.MyFansFragment
import com.ralbetec.jalnoren.color.ui.activity.users.fragment.MyFollowFragment

/**
Describe:关注和粉丝列表Fragment
 */
class CommunityUsersPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        // Position 0 gives the follow list; any other position, in practice 1, gives the fans
        // list.
        if (position == 0) {
            return MyFollowFragment()
        } else {
            return MyFansFragment()
        }
    }

    override fun getItemCount(): Int {
        // Fixed at two so that only positions 0 and 1 reach createFragment.
        return 2
    }

}
