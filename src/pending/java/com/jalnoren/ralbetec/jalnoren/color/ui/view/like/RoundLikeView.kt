/*
 * Wraps a like icon and a count label in an inflated layout. setLike passes the flag to
 * LikeViewHelper.setLiked, and isLiked reads it back from the icon's selected flag. setLikeCount
 * shows the count after running it through CountFormatter.formatCount.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.like

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.databinding.ColorViewRoundLikeBinding
import com.jalnoren.ralbetec.jalnoren.color.util.CountFormatter
import com.superdo.magina.autolayout.widget.AutoFrameLayout

class RoundLikeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    private val vb = ColorViewRoundLikeBinding.inflate(LayoutInflater.from(context), this)
    fun setLike(isLike: Boolean) {
        LikeViewHelper.setLiked(vb.ivLike, isLike)
    }

    fun setLikeCount(count: Long) {
        vb.likeCountTv.text = CountFormatter.formatCount(count)
    }

    val isLiked: Boolean get() = vb.ivLike.isSelected
}
