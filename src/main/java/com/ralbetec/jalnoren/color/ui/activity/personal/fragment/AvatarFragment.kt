/*
 * Avatar tab of the dress-up mall, driven by a DressUpMallViewModel shared at activity scope. A
 * tap on a grid item goes to switchAvatar and is reported. Three flows from the view model feed
 * the adapter's list, its selection mark and the action button. The button submits through a
 * loading popup, and only while the button state is UnUse.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.jalnoren.analytics.sharjah.point.DressUpMallSharjahPoint
import com.jalnoren.plugin.color.databinding.ColorFragmentDressUpMallAvatarWidgetBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.isVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.BaseOnceBindingFragment
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallViewModel
import com.ralbetec.jalnoren.color.ui.activity.personal.adapter.AvatarAdapter
import com.ralbetec.jalnoren.color.ui.activity.personal.state.AvatarButtonState
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import kotlinx.coroutines.launch

/**
 * 公主装扮店-头像（与头像挂件页同一布局：列表 + 底部按钮）
 */
class AvatarFragment : BaseOnceBindingFragment<ColorFragmentDressUpMallAvatarWidgetBinding>() {

    /**
     * activityViewModels returns the activity's instance, so this state is shared with the
     * activity's other fragments.
     */
    private val viewmodel by activityViewModels<DressUpMallViewModel>()

    /**
     * Created with the fragment rather than the view, so its list and selection survive view
     * recreation; onDestroyView only detaches it.
     */
    private val avatarAdapter = AvatarAdapter { avatar ->
        viewmodel.switchAvatar(avatar)
        DressUpMallSharjahPoint.mallClick("头像", avatar.id.toString())
    }

    override fun createBinding(savedInstanceState: Bundle?) =
        ColorFragmentDressUpMallAvatarWidgetBinding.inflate(layoutInflater)

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.contentEmpty.isVisible = false
        binding.rvList.run {
            itemAnimator = null
            setPadding(0, 0, 0, getPx(208))
            // Four avatars per row.
            layoutManager = GridLayoutManager(context, 4)
        }
        binding.tvAction.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            // The state is read again at click time, so a tap that arrives after the state became
            // Used is dropped before any sound plays.
            if (viewmodel.getAvatarButtonStateFlow().value != AvatarButtonState.UnUse) return@setOnClickListener
            SoundManager.getInstance().playClick()
            lifecycleScope.launch {
                // Launched in the fragment's lifecycleScope, so the submit is cancelled if the
                // fragment is destroyed while the loading popup is up.
                LoadingPopup(requireActivity()).withLoading {
                    viewmodel.submitAvatar()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three collectors start once per fragment in onCreate, not per view, and run until
        // the fragment's lifecycle ends.
        lifecycleScope.launch {
            viewmodel.getAvatarStateFlow().collect {
                avatarAdapter.submitList(it.list)
            }
        }
        lifecycleScope.launch {
            viewmodel.getAvatarSelectPosition().collect {
                // 只更新选中标记，不回调选中监听
                avatarAdapter.setSelectPosition(it, false)
            }
        }
        lifecycleScope.launch {
            viewmodel.getAvatarButtonStateFlow().collect {
                updateButtonState(it)
            }
        }
    }

    /**
     * The button is shown for every state; whether it responds comes from buttonEnable.
     */
    private fun updateButtonState(state: AvatarButtonState) {
        binding.tvAction.isVisible = true
        binding.tvAction.isEnabled = state.buttonEnable
        binding.tvAction.setText(state.textResId)
        binding.tvAction.setTextColor(state.textColor)
        binding.tvAction.setBackgroundResource(state.buttonResId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvList.adapter = avatarAdapter
    }

    override fun onDestroyView() {
        // Clears the RecyclerView's hold on the long-lived adapter before the view goes away.
        binding.rvList.adapter = null
        super.onDestroyView()
    }
}
