/*
 * Renders search history entries as rounded chips for a flow layout. getView only inflates each
 * chip, and initView then styles it, sets its text and attaches a click handler. The click handler
 * passes the entry's query string to onClick.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.view.flow.FlowAdapter

class SearchHistoryAdapter(val onClick: (String) -> Unit) :
    FlowAdapter<SearchHistoryItem>() {
    /**
     * Inflates with no root. Background, text and the click listener are all applied later in
     * initView.
     */
    override fun getView(parent: ViewGroup?, item: SearchHistoryItem?, position: Int): View {
        val view = View.inflate(parent?.context, R.layout.color_item_search_history, null)
        return view
    }

    override fun initView(view: View, item: SearchHistoryItem?, position: Int) {
        // The rounded filled background is rebuilt on every bind rather than taken from the
        // layout.
        view.background = KidsDrawableUtil.newBuilder()
            .color(Color.parseColor("#FFF1F2F9"))
            .corners(40f.px)
            .build()
        view.findViewById<TextView>(R.id.item_tv)?.apply {
            this.text = item?.history
        }
        view.setOnClickListener {
            // 防止快速重复点击
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            // The click sound plays before this check, so empty entries still make a sound. Null
            // or empty history stops here, so onClick only ever receives a non-empty string and
            // the fallback below is never used.
            if (item?.history.isNullOrEmpty()) {
                return@setOnClickListener
            }
            onClick(item?.history ?: "")
        }
    }
}
