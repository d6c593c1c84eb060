/*
 * Supplies the two pages of a ViewPager2 as fragments. Position 0 creates MyModelPaintFragment and
 * any other position MyStickerPaintFragment. The count is fixed at two, so only positions 0 and 1
 * are ever requested.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ralbetec.jalnoren.color.ui.activity.diy.fragment.MyModelPaintFragment
import com.ralbetec.jalnoren.color.ui.activity.diy.fragment.MyStickerPaintFragment

class DiyStickerPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MyModelPaintFragment()
            else -> MyStickerPaintFragment()
        }
    }
}
