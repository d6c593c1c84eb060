/*
 * Handles clicks on the community page's top buttons for a ColorMainCommunityFragment. Each click
 * is debounced, plays the click sound, and is then routed by view id to the fragment, or to a
 * popup or activity built from its context.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.search.SearchActivity
import com.ralbetec.jalnoren.color.ui.popup.creation.PublishCreationPopup

/**
 * 社区页顶部按钮的点击：防连点 + 点击音效，再按按钮分发
 * - 头像：打开自己的个人中心
 * - 添加作品：批量发布本地作品弹窗
 * - 搜索：打开搜索页
 */
class SoundClickListener(
    private val intervalMils: Long = 800L,
    private val click: ColorMainCommunityFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // Ids other than these three still play the sound but then do nothing.
        when (v.id) {
            R.id.fl_show_creation -> click.openSelfPersonal()
            R.id.iv_add_creation -> PublishCreationPopup(click.requireContext()).show()
            R.id.iv_search -> SearchActivity.open(click.requireContext())
        }
    }
}
