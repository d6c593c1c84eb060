/*
 * Draws a filled rounded rectangle for a host view and shrinks that view's margins so an optional
 * outer shadow has room, with an optional inner blur on top. bindView reads the AutoShadowView
 * attributes once, scales lengths by AutoLayout.getUnitSize() and picks which paints exist. onDraw
 * and onMeasure then only read those values. bindView must run first, because onMeasure uses
 * contentView without a null check and onDraw needs mRect. The old*Margin fields hold the margins
 * last written, so onMeasure does not subtract the shadow space twice.
 */
package com.ralbetec.jalnoren.autolayout.helper;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetec.jalnoren.autolayout.R;
import com.superdo.magina.autolayout.AutoLayout;

public class AutoShadowViewHelper {
    /**
     * Created only when both an outside width and an outside colour are set; otherwise mPaint is
     * created instead, so exactly one of the two is non-null after bindView.
     */
    private Paint mShadowOutsidePaint;
    private Paint mPaint;
    private Paint mShadowInnerPaint;
    private RectF mRect;
    View contentView;
    private BlurMaskFilter blurMaskFilter;
    private int strokeColor = 0;
    private int strokeInnerColor = 0;
    private int strokeInnerWidth = 0;
    private int strokeOutsideColor = 0;
    private int strokeOutsideWidth = 0;
    private float strokeRadius = 0;
    private int strokeOutsideDx = 0;
    private int strokeOutsideDy = 0;
    /**
     * Starts at -100 so the first onMeasure differs from ordinary margins and applies the shadow
     * adjustment.
     */
    int oldLeftMargin = -100;
    int oldTopMargin = -100;
    int oldRightMargin = -100;
    int oldBottomMargin = -100;

    public void bindView(View v,AttributeSet attrs){
        contentView = v;
        // Software layer, because hardware-accelerated canvases do not render BlurMaskFilter.
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            if (contentView != null) {
                TypedArray typedArray = contentView.getContext().obtainStyledAttributes(attrs, R.styleable.AutoShadowView);
                strokeColor = typedArray.getColor(R.styleable.AutoShadowView_auto_shadow_color, 0);
                strokeInnerColor = typedArray.getColor(R.styleable.AutoShadowView_auto_shadow_inner_color, 0);
                // Lengths are float attributes times the unit size, truncated to int; with a unit
                // size of 2, 5.5 gives 11, while 0.4 gives 0, which turns that effect off below.
                strokeInnerWidth = (int) (AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoShadowView_auto_shadow_inner_width, 0));
                strokeOutsideColor = typedArray.getColor(R.styleable.AutoShadowView_auto_shadow_outside_color, 0);
                strokeOutsideWidth = (int) (AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoShadowView_auto_shadow_outside_width, 0));
                strokeOutsideDx = (int)(AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoShadowView_auto_shadow_outside_dx, 0));
                strokeOutsideDy = (int)(AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoShadowView_auto_shadow_outside_dy, 0));
                strokeRadius = AutoLayout.getUnitSize() * typedArray.getFloat
                        (R.styleable.AutoShadowView_auto_shadow_radius, 0);
                typedArray.recycle();
            }
        }
        mRect = new RectF(0,0,0,0);
        // Without attributes every value stays 0, so this takes the plain branch and mPaint fills
        // with colour 0.
        if(strokeOutsideWidth != 0 && strokeOutsideColor != 0){
            mShadowOutsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mShadowOutsidePaint.setStyle(Paint.Style.FILL);
            mShadowOutsidePaint.setAntiAlias(true);
            mShadowOutsidePaint.setColor(strokeColor);
            mShadowOutsidePaint.setShadowLayer(strokeOutsideWidth,strokeOutsideDx,
                    strokeOutsideDy,strokeOutsideColor);
        }else {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            mPaint.setColor(strokeColor);
        }
        // With an inner shadow the colours swap: the base paint fills with the inner colour, and
        // the INNER-blurred paint draws strokeColor over it, so the inner colour shows where that
        // blurred edge thins out.
        if(strokeInnerColor != 0 && strokeInnerWidth != 0){
            mShadowInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mShadowInnerPaint.setStyle(Paint.Style.FILL);
            mShadowInnerPaint.setAntiAlias(true);
            mShadowInnerPaint.setColor(strokeColor);
            blurMaskFilter = new BlurMaskFilter(strokeInnerWidth, BlurMaskFilter.Blur.INNER);
            mShadowInnerPaint.setMaskFilter(blurMaskFilter);
            if(mPaint != null){
                mPaint.setColor(strokeInnerColor);
            }
            if(mShadowOutsidePaint != null) {
                mShadowOutsidePaint.setColor(strokeInnerColor);
            }
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public void onDraw(Canvas canvas) {
        if(contentView != null){
            // Inset by shadow width plus offset on both opposite sides; a 200×120 view with width
            // 10, dx 4 and dy 2 gives the rect (14, 12, 186, 108).
            mRect.left = strokeOutsideWidth + strokeOutsideDx;
            mRect.top = strokeOutsideWidth + strokeOutsideDy;
            mRect.right = contentView.getWidth() - strokeOutsideWidth - strokeOutsideDx;
            mRect.bottom = contentView.getHeight() - strokeOutsideWidth - strokeOutsideDy;
            if(mShadowOutsidePaint != null) {
                canvas.drawRoundRect(mRect,strokeRadius,strokeRadius,mShadowOutsidePaint);
            }else{
                canvas.drawRoundRect(mRect,strokeRadius,strokeRadius,mPaint);
            }
            if(mShadowInnerPaint != null){
                canvas.drawRoundRect(mRect,strokeRadius,strokeRadius,mShadowInnerPaint);
            }
        }

    }
    /**
     * Only RelativeLayout and LinearLayout params are adjusted. Each margin drops by the shadow
     * width plus the matching offset, so the view grows outward by the space onDraw insets.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // After setMargins the stored values equal the params, so later passes skip this until
            // a margin changes elsewhere; leftMargin 20 with width 10 and dx 4 writes and stores
            // 6, and the next pass sees 6 == 6.
            if (lp.leftMargin != oldLeftMargin
                    || lp.topMargin != oldTopMargin
                    || lp.rightMargin != oldRightMargin
                    || lp.bottomMargin != oldBottomMargin) {
                oldLeftMargin = lp.leftMargin - strokeOutsideWidth - strokeOutsideDx;
                oldTopMargin = lp.topMargin - strokeOutsideWidth - strokeOutsideDy;
                oldRightMargin =  lp.rightMargin - strokeOutsideWidth - strokeOutsideDx;
                oldBottomMargin =  lp.bottomMargin - strokeOutsideWidth - strokeOutsideDy;
                lp.setMargins(oldLeftMargin, oldTopMargin, oldRightMargin, oldBottomMargin);
                // setLayoutParams requests a new layout, so without the guard above each measure
                // would shrink the margins again.
                contentView.setLayoutParams(lp);
            }

        } else if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {

            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            if (lp.leftMargin != oldLeftMargin
                    || lp.topMargin != oldTopMargin
                    || lp.rightMargin != oldRightMargin
                    || lp.bottomMargin != oldBottomMargin) {
                oldLeftMargin = lp.leftMargin - strokeOutsideWidth - strokeOutsideDx;
                oldTopMargin = lp.topMargin - strokeOutsideWidth - strokeOutsideDy;
                oldRightMargin =  lp.rightMargin - strokeOutsideWidth - strokeOutsideDx;
                oldBottomMargin =  lp.bottomMargin - strokeOutsideWidth - strokeOutsideDy;
                lp.setMargins(oldLeftMargin, oldTopMargin, oldRightMargin, oldBottomMargin);
                contentView.setLayoutParams(lp);
            }

        }
    }
}
