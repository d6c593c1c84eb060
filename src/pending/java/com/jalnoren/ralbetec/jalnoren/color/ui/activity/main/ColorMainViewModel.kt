/*
 * Keeps shared state for the color theme main screen: the chosen classify item, a position, a set
 * of loaded keys and a recycled view pool that is pre-filled with theme view holders.
 * preloadThemes runs on the main thread, builds a throwaway zero-item adapter and an unattached
 * RecyclerView parent, and inflates ten holders of view type 0 into the pool. getInstance goes
 * through ViewModelProvider with a private factory, so repeated calls with the same owner return
 * the instance stored in that owner's ViewModelStore.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.ThemeViewHolder
import com.jalnoren.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Describe: Data mode
 */
class ColorMainViewModel : ViewModel() {

    companion object {
        @JvmStatic
        fun getInstance(owner: ViewModelStoreOwner): ColorMainViewModel {
            return ViewModelProvider(owner, ViewModelFactory())
                .get(ColorMainViewModel::class.java)
        }
    }

    val classifyItemLiveData: MutableLiveData<ColorThemeClassifyItem> = MutableLiveData()
    val positionLiveData = MutableLiveData<Int>()
    /**
     * View type 0 is the type the preloaded holders are created with, and the pool holds at most
     * 40 of them.
     */
    val recycledViewPool = CustomRecycledViewPool().apply {
        setMaxRecycledViews(0, 40)
    }

    /**
     * Creates a preloaded ViewHolder for the cache
     *
     * @param inAdapter Adapter
     * @param parent Parent
     * @return ThemeViewHolder
     */
    private suspend fun createThemeViewHolder(
        inAdapter: ThemePreloadAdapter,
        parent: ViewGroup
    ): ThemeViewHolder {
        // The holder is created and resumed inside the block itself, so the call returns at once
        // on the caller's thread; passing viewType 0 makes createViewHolder tag the holder with
        // the type the pool slot expects.
        return suspendCancellableCoroutine { continuation ->
            val holder = inAdapter.createViewHolder(parent, 0).apply {
                preloaded = true
            }
            continuation.resume(holder)
        }
    }

    suspend fun preloadThemes(context: Context) {
        // Inflating views needs the main thread, so the whole preload runs there.
        withContext(Dispatchers.Main) {
            // The ten-holder batch is skipped only when six or more are already cached; with 3
            // cached the pool grows to 13.
            if (recycledViewPool.getRecycledViewCount(0) > 5) {
                //缓存已超过5个，无需下面耗时操作
                return@withContext
            }
            val adapter = ThemePreloadAdapter()
            // The parent is never attached or shown; it only gives inflation a context and,
            // through the staggered grid layout manager, layout params that match the real list.
            val parent = RecyclerView(context).apply {
                setLayoutManager(
                    StaggeredGridLayoutManager(MainThemeListHelper.getSpanCount(), RecyclerView.VERTICAL)
                )
            }
            for (i in 0..9) {
                createThemeViewHolder(adapter, parent).let {
                    recycledViewPool.putRecycledView(it)
                }
            }
        }
    }

    /**
     * Kept in the ViewModel, so the set outlives configuration changes; adding an existing key
     * leaves it unchanged.
     */
    val loadedKeys = hashSetOf<String>()

    private class ViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ): T {
            // getInstance only asks for ColorMainViewModel, so the cast matches the requested
            // class.
            return ColorMainViewModel() as T
        }
    }

    /**
     * Reports no items and binds nothing; it exists only so createViewHolder can run
     * onCreateViewHolder for preloading.
     */
    private class ThemePreloadAdapter : RecyclerView.Adapter<ThemeViewHolder>() {
        lateinit var layoutInflater: LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
            // The inflater is taken from the first parent's context and reused for every later
            // holder.
            if (!this::layoutInflater.isInitialized) {
                layoutInflater = LayoutInflater.from(parent.context)
            }
            val view = layoutInflater.inflate(
                R.layout.color_item_main_theme, parent, false
            )
            return ThemeViewHolder(view).apply {
                MainThemeListHelper.initThemeViewHolder(this)
            }
        }

        override fun getItemCount(): Int = 0

        override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        }
    }
}
