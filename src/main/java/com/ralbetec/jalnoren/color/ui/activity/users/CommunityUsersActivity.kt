/*
 * Shows one user's follow and fans lists in a two-page ViewPager2 that changes page only through
 * the tabs. UsersOpenParam is read first, from saved state or the intent, and it fills the header
 * and feeds the view model's loads. onSaveInstanceState writes it back under the same class-name
 * key that parseIntent reads.
 */
package com.ralbetec.jalnoren.color.ui.activity.users

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.activity.BaseCoreActivity
import com.jalnoren.plugin.color.databinding.ColorActivityCommunityUserListBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.ui.activity.users.adapter.CommunityUsersPagerAdapter
import com.ralbetec.jalnoren.color.util.DrawableCache

/**
 * 关注和粉丝列表页面：tab 0 关注，tab 1 粉丝
 */
class CommunityUsersActivity : BaseCoreActivity() {

    private val viewmodel by viewModels<CommunityUsersViewModel>()
    private val binding by lazy { ColorActivityCommunityUserListBinding.inflate(layoutInflater) }
    private lateinit var openParam: UsersOpenParam

    override fun onCreate(savedInstanceState: Bundle?) {
        // openParam is lateinit, so it is assigned first; any read before this line would throw.
        openParam = UsersOpenParam.CREATOR.parseIntent(intent, savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.vpContent.run {
            adapter = CommunityUsersPagerAdapter(this@CommunityUsersActivity)
            // 只能通过 tab 切换页面
            isUserInputEnabled = false
            (getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable
        binding.backgroundView.setType(DrawableCache.BackgroundType.Main)
        binding.tvTitle.text = openParam.nickname
        KidsGlideImageLoader.get().loadImage(binding.ivHeadAvatar, AvatarDataEnum.getAvatarData(openParam.headerId).getAssetPath())

        // 重建的 ViewModel 已有数据时不重新请求
        if (savedInstanceState == null || viewmodel.followPageUiState.value is ListLoadingState) {
            viewmodel.init(openParam)
            viewmodel.loadFollowPageData()
            viewmodel.loadFansPageData()
        }

        binding.llTabFollow.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            onToggleTab(0)
        }
        binding.llTabFans.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            onToggleTab(1)
        }
        // Any tabIndex other than 1, for example 2 or -1, opens the follow tab.
        onToggleTab(if (openParam.tabIndex == 1) 1 else 0)
        binding.flClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            finish()
        }
        // Half the top inset becomes the spacer's top margin, so a 96 px inset gives 48. If the
        // layout params are not MarginLayoutParams, nothing changes.
        windowInsetsOwner.observe(this) { insets ->
            val lp = binding.spTop.layoutParams as? ViewGroup.MarginLayoutParams ?: return@observe
            lp.topMargin = insets.top / 2
            binding.spTop.layoutParams = lp
        }
    }

    /** tab 0 关注，tab 1 粉丝，也是 ViewPager 的位置 */
    private fun onToggleTab(tab: Int) {
        // Jumps without animation, then marks the background, icon and text of the chosen tab and
        // clears the other tab's.
        binding.vpContent.setCurrentItem(tab, false)
        binding.llBgTabFollow.setVisible(tab == 0)
        binding.llBgTabFans.setVisible(tab == 1)
        binding.ivTabFollow.isSelected = tab == 0
        binding.ivTabFans.isSelected = tab == 1
        binding.tvTabFollow.isSelected = tab == 0
        binding.tvTabFans.isSelected = tab == 1
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must equal the one parseIntent looks up, or a restored activity falls back to
        // default parameters.
        outState.putParcelable(UsersOpenParam::class.java.name, openParam)
    }
}
