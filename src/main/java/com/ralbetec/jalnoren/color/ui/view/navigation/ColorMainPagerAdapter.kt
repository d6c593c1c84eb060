/*
 * Supplies one fragment per navigation bar entry to a ViewPager2, building each by reflection from
 * the entry's fragmentClass. Exceptions thrown while a page view detaches are logged and recorded
 * to Firebase crash reporting instead of propagating.
 */
package com.ralbetec.jalnoren.color.ui.view.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.jalnoren.plugins.pao.FirebasePao

class ColorMainPagerAdapter(fragmentActivity: FragmentActivity, private val navigationBars: List<NavigationBarEnum>) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return navigationBars.size
    }

    override fun createFragment(position: Int): Fragment {
        // Throws at runtime if the class has no public no-argument constructor or is not a
        // Fragment.
        return navigationBars[position].fragmentClass.getConstructor().newInstance() as Fragment
    }

    override fun onViewDetachedFromWindow(holder: FragmentViewHolder) {
        try {
            super.onViewDetachedFromWindow(holder)
        } catch (e: Exception) {
            FirebasePao.crashLog("Nav")
            FirebasePao.crashRecordException(e)
        }
    }
}
