/*
 * Shows the banner carousel as a row spanning the whole staggered grid. Binding sets the loop
 * time, hands the banner list to ImageAdapter, and adds or removes the indicator. As a
 * LifecycleEventObserver, it recreates, starts, stops and destroys the banner along with the host
 * lifecycle. While the row is attached, a page-change callback shares resumePlayTask with the stop
 * handling: any drag cancels a pending restart, and each page selection schedules start() five
 * seconds later.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.jalnoren.analytics.point.color.AioPagePoint
import com.jalnoren.app.inithelper.config.DiyIndexBannerConfigBean
import com.jalnoren.plugin.color.databinding.ColorItemMainContentBannerBinding
import com.ralbetec.jalnoren.color.data.item.MainBannerItem
import com.ralbetec.jalnoren.color.data.item.MainItem
import com.ralbetec.jalnoren.color.ui.view.banner.CustomBannerIndicator
import com.ralbetec.jalnoren.color.ui.view.banner.ImageAdapter

/**
 * Desc: banner（轮播图）
 */
class MainBannerViewHolder(
    view: View,
    onBannerItemClickListener: (DiyIndexBannerConfigBean.BannerConfig) -> Unit,
) : MainViewHolder(view), LifecycleEventObserver {

    val binding = ColorItemMainContentBannerBinding.bind(view)

    private val indicator = CustomBannerIndicator(view.context)

    private val adapter = ImageAdapter(onBannerItemClickListener)

    /**
     * 恢复轮播
     */
    private val resumePlayTask: Runnable = Runnable {
        binding.banner.start()
    }

    /**
     * 页面滚动监听
     */
    private val pagerCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Dragging or settling cancels any pending restart.
            if (state != ViewPager2.SCROLL_STATE_IDLE) {
                //滑动中，移除恢复轮播的任务
                binding.banner.removeCallbacks(resumePlayTask)
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            //选中页面后，延迟5秒恢复轮播
            binding.banner.postDelayed(resumePlayTask, 5000)
        }
    }

    init {
        val layoutParams = StaggeredGridLayoutManager.LayoutParams(
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT,
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT,
        )
        // 占满整行
        layoutParams.isFullSpan = true
        itemView.layoutParams = layoutParams
        //设置adapter
        binding.banner.setAdapter(adapter, true)
    }

    override fun onBindData(item: MainItem) {
        // The adapter must pass a MainBannerItem here, or the cast throws ClassCastException.
        item as MainBannerItem
        //设置轮播时间
        binding.banner.setLoopTime(item.loopTime)
        // 设置数据
        adapter.setDatas(item.bannerList)
        // Only a list of exactly one banner drops the indicator; an empty list still gets one.
        if (item.bannerList.size == 1) {
            //移除指示器
            binding.banner.removeIndicator()
        } else {
            //设置指示器
            binding.banner.setIndicator(indicator)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                binding.banner.recreate()
            }

            Lifecycle.Event.ON_START -> {
                binding.banner.start()
            }

            Lifecycle.Event.ON_RESUME -> {
                AioPagePoint.mainBannerShow()
            }

            Lifecycle.Event.ON_STOP -> {
                // The pending restart is removed before stop() so it cannot start the banner again
                // while it is stopped.
                binding.banner.removeCallbacks(resumePlayTask)
                binding.banner.stop()
            }

            Lifecycle.Event.ON_DESTROY -> {
                binding.banner.destroy()
            }

            else -> {}
        }
    }

    override fun onViewAttachedToWindow(item: MainItem) {
        super.onViewAttachedToWindow(item)
        //监听滑动事件，然后重新轮播
        binding.banner.getViewPager2().registerOnPageChangeCallback(pagerCallback)
    }

    override fun onViewDetachedFromWindow(item: MainItem) {
        super.onViewDetachedFromWindow(item)
        //取消重新轮播的监听
        binding.banner.getViewPager2().unregisterOnPageChangeCallback(pagerCallback)
    }

}
