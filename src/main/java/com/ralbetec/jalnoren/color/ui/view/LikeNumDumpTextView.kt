/*
 * Animates a change of the shown text one character at a time, rolling each digit upward to its
 * new value. startTextChanged builds one ValueAnimator per target character, each driven by
 * CharChangeEvaluator, and starts them all together.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet

import com.superdo.magina.autolayout.widget.AutoTextView

import kotlin.random.Random

/**
 * 赞数跳字效果
 */
class LikeNumDumpTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoTextView(context, attrs) {
    fun startTextChanged(text: String) {
        if (text.isEmpty()) return
        // Old characters are matched by index. Positions beyond the old text start from '0', and
        // old characters beyond the new length are dropped.
        val chars = this.text.toString().toCharArray()
        val animators = mutableListOf<Animator>()
        val midChars = CharArray(text.length)
        for ((index, char) in text.withIndex()) {
            ValueAnimator.ofObject(
                CharChangeEvaluator(),
                chars.getOrElse(index, { '0' }),
                char
            ).apply {
                // The random duration falls between 300 and 329 ms, so the digits settle at
                // slightly different moments.
                duration = Random.nextLong(300, 330)
                addUpdateListener {
                    midChars[index] = it.animatedValue as Char
                    this@LikeNumDumpTextView.text = String(midChars)
                    invalidate()
                }
            }.also { animators.add(it) }
        }
        AnimatorSet().apply {
            this.playTogether(animators)
        }.start()
    }

    class CharChangeEvaluator : TypeEvaluator<Char> {
        override fun evaluate(fraction: Float, startValue: Char, endValue: Char): Char {
            return if (!startValue.isDigit() || !endValue.isDigit()) {
                endValue
            } else {
                // Example: 3 to 7 gives diff 14, so fraction 0.5 shows (3+7)%10 = 0 and fraction 1
                // shows 17%10 = 7. By contrast, 7 to 3 gives diff 6.
                val start = startValue - '0'
                // rolls forward through a full extra cycle before landing on the end digit
                var diff = endValue - '0' + 10 - start
                if (diff < 0) {
                    diff += 10
                }
                '0' + (start + (fraction * diff).toInt()) % 10
            }
        }

    }
}
