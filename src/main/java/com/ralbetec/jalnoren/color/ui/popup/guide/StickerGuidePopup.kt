/*
 * Shows a guide popup that blurs the screen, leaves a square hole around a sticker tag inside a
 * photo frame, and loops a finger gesture showing the sticker being scaled and dragged. initPopup
 * turns the tag's frame rect into popup coordinates, places the hole and computes the finger's key
 * points. It then chains a delay, a finger fade-in and an eight-phase guide set that restarts
 * itself when it ends. Each phase moves the finger through margins, scales or translates the tag,
 * and plays a PAG trail effect. onDismiss stops both stored animator sets and returns the tag to
 * scale 1 with no translation.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.widgets.pag.PagView
import com.ralbetec.jalnoren.color.ui.view.PhotoFrameLayout
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagView
import com.jalnoren.utils.kt.getPx
import kotlin.math.pow
import kotlin.math.sqrt

class StickerGuidePopup(
    context: Context,
    private val photoFrameLayout: PhotoFrameLayout,
    internal val diyTagView: DiyTagView
) : BaseGuidePopup(context) {
    /**
     * Type label for the base popup; reportFinish is called after the focus-area callback
     * dismisses the popup.
     */
    override fun getReportType() = "贴纸"

    /**
     * intervalAnimator holds the self-restarting guide set and animator holds the outer delay,
     * fade and guide chain, so onDismiss can stop both.
     */
    private var intervalAnimator: Animator? = null
    private var animator: Animator? = null

    override fun getLayoutId() = R.layout.color_popup_guide_sticker

    override fun onDismiss() {
        super.onDismiss()
        // Listeners are removed before cancel because cancelling an AnimatorSet also delivers
        // onAnimationEnd, and the guide set's end listener would otherwise start the loop again.
        intervalAnimator?.removeAllListeners()
        intervalAnimator?.cancel()
        intervalAnimator = null
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        // Dismissal can land mid-phase, leaving the tag at 0.6 scale or shifted up, so its scale
        // and translation are reset here.
        diyTagView.setScale(1f)
        diyTagView.setTranslate(0f, 0f)
    }

    /**
     * Appending hashCode gives each popup instance its own key.
     */
    override fun popupKey() = "贴纸引导@${hashCode()}"

    override fun initPopup(popupView: BaseXPopupView) {
        super.initPopup(popupView)

        val finger = getView<ImageView>(R.id.finger_iv)
        val kivTrialing = getView<PagView>(R.id.kiv_trialing)

        backgroundView.setBlur(3)
        backgroundView.setRoundRadius(1f)

        // The frame's margins, with its left and top, are added below to move the tag rect into
        // the popup's coordinate space.
        val (photoFrameXMargin, photoFrameYMargin) = photoFrameLayout.getMarginValue()

        // roundOut expands the float bounds to the smallest enclosing integer Rect, so the sticker
        // area is never cut short.
        val bounds = diyTagView.getFrameRect()
        val rect = Rect()
        bounds.roundOut(rect)
        rect.offset(
            photoFrameLayout.left + photoFrameXMargin,
            photoFrameLayout.top + photoFrameYMargin
        )

        // The hole is 900 by 900 units before getPx, centered on the sticker, so each edge lies
        // getPx(450) from the center.
        val holeWidth = 900
        val holeHeight = 900
        val centerX = rect.centerX()
        val centerY = rect.centerY()
        val holeLeft = centerX - getPx(holeWidth / 2)
        val holeTop = centerY - getPx(holeHeight / 2)
        val holeRight = centerX + getPx(holeWidth / 2)
        val holeBottom = centerY + getPx(holeHeight / 2)

        // The finger image is placed up and to the left of the sticker's bottom-right corner by
        // these offsets; every finger position below subtracts the same pair.
        val fingerOffsetX = getPx(40)
        val fingerOffsetY = getPx(85)
        val fingerStartX = rect.right - fingerOffsetX
        val fingerStartY = rect.bottom - fingerOffsetY

        // A tap handled by the focus view closes the guide and reports completion.
        backgroundView.setFocusPosition(
            diyTagView.height,
            holeLeft,
            holeTop,
            holeRight,
            holeBottom
        ) { _, _, _ ->
            dismiss()
            reportFinish()
        }

        // 初始属性
        val animatorSet: AnimatorSet = AnimatorSet()
        val guideAnimatorSet: AnimatorSet = AnimatorSet()

        // Animates no property; it only adds a 300 ms delay before the finger fades in.
        val showAnimator: Animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
        val alphaAnimator: Animator =
            ObjectAnimator.ofFloat(finger, "alpha", 0f, 1f).setDuration(660)
        // Both start listeners run in the order they were added: this one resets the tag scale and
        // puts the finger at its start point, then the next one makes the finger visible.
        alphaAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                diyTagView.setScale(1f)
                finger.setMargins(fingerStartX, fingerStartY)
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
        alphaAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                finger.setVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Bottom-right corner of the sticker after it shrinks to 0.6 about its center: center plus
        // 0.3 of its size. With centerX 500 and width 200 this gives 560, against an unscaled
        // corner of 600.
        val scaleX = centerX + rect.width() * 0.6f * 0.5f
        val scaleY = centerY + rect.height() * 0.6f * 0.5f
        val fingerStartAnimationEndX = scaleX - fingerOffsetX
        val fingerStartAnimationEndY = scaleY - fingerOffsetY

        // Length of the finger's path between the unscaled and scaled corners. With a 200 by 100
        // rect, dx is 40 and dy is 20, so the length is about 44.7. The trail view is sized and
        // placed from this value.
        val shortLineLength =
            sqrt((fingerStartX - fingerStartAnimationEndX).toDouble().pow(2.0) +
                    (fingerStartY - fingerStartAnimationEndY).toDouble().pow(2.0)
            ).toFloat()

        // The trail view stays hidden until a trailing animator starts and shows it.
        val pagHeight = getPx(80)
        kivTrialing.setVisible(false)
        kivTrialing.setAssetsPath("pag/guide_trialing.pag")
        kivTrialing.setRepeatCount(-1)
        val trialingBoxBound = AnimatorSet()
        trialingBoxBound.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The trail view is twice the path length wide, ends at the sticker's right edge
                // and is centered vertically on its bottom edge.
                kivTrialing.setMargins(
                    (rect.right - shortLineLength).toInt(),
                    rect.bottom - pagHeight / 2,
                    width = (shortLineLength * 2).toInt()
                )
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // step2
        val animation1 = createTranslationAnimator(
            TransAnimValue(fingerStartX.toFloat(), fingerStartY.toFloat()),
            TransAnimValue(
                fingerStartAnimationEndX,
                fingerStartAnimationEndY
            ),
            500
        ) { transAnimValue: TransAnimValue ->
            finger.setMargins(
                transAnimValue.posX.toInt(),
                transAnimValue.posY.toInt()
            )
        }
        val animation2 = createScaleAnimator(diyTagView, 1f, 0.6f)
        val animation3 = createTrailingAnimator(kivTrialing) {
            it.setRotation(225f)
        }
        // Phase 1 (shrink): the finger moves from the corner to the scaled corner while the tag
        // scales from 1 to 0.6 and the trail points inward at 225 degrees.
        trialingBoxBound.playTogether(animation1, animation2, animation3)

        // Phase 2 (grow) reverses phase 1: the finger returns to the corner, the scale goes back
        // to 1, and the trail turns to 45 degrees near the scaled corner.
        val animation5 = AnimatorSet()
        val animation7 = createTranslationAnimator(
            finger,
            TransAnimValue(
                fingerStartAnimationEndX,
                fingerStartAnimationEndY
            ),
            TransAnimValue(fingerStartX.toFloat(), fingerStartY.toFloat()),
            500
        )
        val animation8 = createScaleAnimator(diyTagView, 0.6f, 1f)
        val animation9 = createTrailingAnimator(kivTrialing) {
            it.setRotation(45f)
            it.setMargins(
                (scaleX - shortLineLength).toInt() + getPx(
                    65
                ),
                (scaleY - pagHeight / 2).toInt() + getPx(
                    65
                )
            )
        }
        animation5.playTogether(animation7, animation8, animation9)

        // Phase 3 repeats the shrink, but the trail's margins are set again here because phase 2
        // moved the trail view.
        val animation10 = AnimatorSet()
        val animation12 = createTranslationAnimator(
            finger,
            TransAnimValue(fingerStartX.toFloat(), fingerStartY.toFloat()),
            TransAnimValue(
                fingerStartAnimationEndX,
                fingerStartAnimationEndY
            ),
            500
        )
        val animation13 = createScaleAnimator(diyTagView, 1f, 0.6f)
        val animation14 = createTrailingAnimator(kivTrialing) {
            it.setRotation(225f)
            it.setMargins(
                (rect.right - shortLineLength).toInt(),
                rect.bottom - pagHeight / 2
            )
        }
        animation10.playTogether(animation12, animation13, animation14)

        // Phase 4: the finger moves from the scaled corner to the sticker center, then waits 500
        // ms on an empty animator. The tag stays at the 0.6 scale left by phase 3.
        val animation15 = AnimatorSet()
        val animation17 = createTranslationAnimator(
            finger,
            TransAnimValue(
                fingerStartAnimationEndX,
                fingerStartAnimationEndY
            ),
            TransAnimValue(
                centerX - fingerOffsetX.toFloat(), centerY - fingerOffsetY.toFloat()
            ),
            500
        )
        val animation18 = ValueAnimator.ofFloat(0f, 1f).setDuration(500)
        animation15.playSequentially(animation17, animation18)

        // Phase 5 (drag up): the finger rises getPx(200) and the tag is translated by the finger's
        // Y displacement, going from 0 to -getPx(200). At the halfway point the finger and the tag
        // are both up by getPx(100).
        val animation19 = AnimatorSet()
        animation19.playTogether(
            createTranslationAnimator(
                TransAnimValue(
                    centerX - fingerOffsetX.toFloat(), centerY - fingerOffsetY.toFloat()
                ), TransAnimValue(
                    centerX - fingerOffsetX.toFloat(),
                    centerY - fingerOffsetY - getPx(200).toFloat()
                ), 500
            ) { transAnimValue: TransAnimValue ->
                finger.setMargins(top = transAnimValue.posY.toInt())
                diyTagView.setTranslate(0f, transAnimValue.posY - (centerY - fingerOffsetY))
            },
            createTrailingAnimator(kivTrialing, 1155) {
                it.setRotation(270f)
                kivTrialing.setMargins(
                    (centerX - shortLineLength).toInt() + getPx(5),
                    centerY - pagHeight / 2 - getPx(60),
                )
            }
        )

        // Phase 6 (drag down) mirrors phase 5, so the tag's translation returns to 0 as the finger
        // comes back to the center point.
        val animation20 = AnimatorSet()
        animation20.playTogether(
            createTranslationAnimator(
                TransAnimValue(
                    centerX - fingerOffsetX.toFloat(),
                    centerY - fingerOffsetY - getPx(200).toFloat()
                ), TransAnimValue(
                    centerX - fingerOffsetX.toFloat(), centerY - fingerOffsetY.toFloat()
                ), 500
            ) { transAnimValue: TransAnimValue ->
                finger.setMargins(top = transAnimValue.posY.toInt())
                diyTagView.setTranslate(0f, transAnimValue.posY - (centerY - fingerOffsetY))
            },
            createTrailingAnimator(kivTrialing, 1155) {
                it.setRotation(90f)
                it.setMargins(
                    (centerX - shortLineLength).toInt() + getPx(5),
                    centerY - getPx(200) + pagHeight / 2 - getPx(5),
                )
            }
        )

        // Phase 7: the finger goes from the center back to the scaled corner, then waits 500 ms.
        val animation21 = AnimatorSet()
        val animation23 = createTranslationAnimator(
            finger,
            TransAnimValue(
                centerX - fingerOffsetX.toFloat(), centerY - fingerOffsetY.toFloat()
            ),
            TransAnimValue(
                fingerStartAnimationEndX,
                fingerStartAnimationEndY
            ),
            500
        )
        val animation24 = ValueAnimator.ofFloat(0f, 1f).setDuration(500)
        animation21.playSequentially(animation23, animation24)

        // Phase 8 repeats the grow step. The loop then ends with the tag at scale 1 and no
        // translation, which matches the state phase 1 expects.
        val animation25 = AnimatorSet()
        val animation27 = createTranslationAnimator(
            finger,
            TransAnimValue(
                fingerStartAnimationEndX,
                fingerStartAnimationEndY
            ),
            TransAnimValue(fingerStartX.toFloat(), fingerStartY.toFloat()),
            500
        )
        val animation28 = createScaleAnimator(diyTagView, 0.6f, 1f)
        val animation29 = createTrailingAnimator(kivTrialing) {
            it.setRotation(45f)
            it.setMargins(
                (scaleX - shortLineLength).toInt() + getPx(
                    65
                ),
                (scaleY - pagHeight / 2).toInt() + getPx(
                    65
                )
            )
        }
        animation25.playTogether(animation27, animation28, animation29)

        // All eight phases run one after another in this order.
        guideAnimatorSet.playSequentially(
            trialingBoxBound,

            animation5,
            animation10,
            animation15,
            animation19,
            animation20,
            animation21,
            animation25
        )
        // The delay and the finger fade run once; only the guide set is attached to the restarting
        // listener below.
        animatorSet.playSequentially(showAnimator, alphaAnimator, guideAnimatorSet)
        guideAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Restarting on end makes the guide set loop until onDismiss removes this listener
                // and cancels it.
                guideAnimatorSet.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // The looping set is stored so onDismiss can stop it along with the outer set.
        intervalAnimator = guideAnimatorSet
        animatorSet.start()
        animator = animatorSet
    }

    /**
     * Interpolates X and Y linearly. deltaY holds the full Y change from start to end, not the
     * change so far.
     */
    private class TransAnimEvaluator() : TypeEvaluator<TransAnimValue> {
        override fun evaluate(
            fraction: Float,
            startValue: TransAnimValue,
            endValue: TransAnimValue,
        ): TransAnimValue {
            // With a start Y of 100, an end Y of 300 and a fraction of 0.25, posY is 150 and
            // deltaY is 200.
            return startValue.copy(
                posX = startValue.posX + (endValue.posX - startValue.posX) * fraction,
                posY = startValue.posY + (endValue.posY - startValue.posY) * fraction,
                deltaY = endValue.posY - startValue.posY
            )
        }
    }

    /**
     * Value type for the object animator; copy in the evaluator keeps the other fields of the
     * start value.
     */
    private data class TransAnimValue(
        val posX: Float,
        val posY: Float,
        val deltaY: Float = 0f
    ) {
        override fun toString() = "TransAnimValue(x=$posX, y=$posY, dy=$deltaY)"
    }

    /**
     * Writes both margins of the view on each frame; if its layout params carry no margins, the
     * updates have no effect.
     */
    private fun createTranslationAnimator(
        view: ImageView,
        startValue: TransAnimValue,
        endValue: TransAnimValue,
        duration: Long
    ): ValueAnimator {
        return createTranslationAnimator(startValue, endValue, duration) { transAnimValue ->
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = transAnimValue.posY.toInt()
                params.leftMargin = transAnimValue.posX.toInt()
                view.layoutParams = params
            }
        }
    }

    /**
     * The action gets each interpolated value, so callers decide which views follow it, as when
     * phases 5 and 6 move the finger and translate the tag together.
     */
    private fun createTranslationAnimator(
        startValue: TransAnimValue,
        endValue: TransAnimValue,
        duration: Long,
        action: (TransAnimValue) -> Unit
    ): ValueAnimator {
        return ValueAnimator.ofObject(
            StickerGuidePopup.TransAnimEvaluator(),
            startValue,
            endValue
        ).setDuration(duration).apply {
            addUpdateListener {
                action(it.animatedValue as TransAnimValue)
            }
        }
    }

    /**
     * Every scale animator runs 500 ms and applies each animated float straight to the tag's
     * scale.
     */
    private fun createScaleAnimator(
        view: DiyTagView,
        vararg values: Float
    ): ValueAnimator = ValueAnimator.ofFloat(*values)
        .setDuration(500)
        .apply {
            addUpdateListener {
                view.setScale(it.animatedValue as Float)
            }
        }

    /**
     * Steps the PAG view through frames 0 to 45 over the duration: 46 values in 1485 ms is about
     * 32 ms per frame by default. The view is shown and given its rotation and position on start,
     * and hidden on end.
     */
    private fun createTrailingAnimator(
        view: PagView,
        duration: Long = 1485,
        action: (PagView) -> Unit
    ) =
        ValueAnimator.ofInt(0, 45).setDuration(duration).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    view.setVisible(true)
                    action(view)
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.setVisible(false)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener {
                view.setCurrentFrame(it.animatedValue as Int)
            }
        }
}

// Updates only the given margin values (and width) when the view has margin layout params.
private fun View?.setMargins(left: Int? = null, top: Int? = null, width: Int? = null) {
    if (this != null && layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        top?.let { params.topMargin = it }
        left?.let { params.leftMargin = it }
        width?.let { params.width = it }
        // Assigning layoutParams back makes the view request a new layout, so the changed margins
        // and width take effect.
        layoutParams = params
    }
}
