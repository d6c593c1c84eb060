/*
 * ImageView that clips itself to a circle of configurable radius centred in the view, using the
 * outline instead of drawing a mask. The radius comes from the round_all attribute or from
 * setRound. It is scaled by AutoLayout.getUnitSize with the auto_scale_all string each time the
 * outline is computed.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.ralbetec.jalnoren.autolayout.R;
import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.util.LayoutUtil;

@SuppressLint("AppCompatCustomView")
public class AutoCircularMaskView extends ImageView {

    private String scaleType;
    private float round;
    private float oldWidth = 0f;
    private float oldHeight = 0f;
    private final RectF rectF = new RectF();
    private Path path = null ;
    public AutoCircularMaskView(Context context) {
        this(context, null);
    }

    public AutoCircularMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCircularMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoRoundImageView);
            round = typedArray.getFloat(R.styleable.AutoRoundImageView_round_all, 0);
            scaleType = typedArray.getString(R.styleable.AutoRoundImageView_auto_scale_all);
            typedArray.recycle();
        }

        startDraw();
    }

    /**
     * A round of zero or less turns clipping off. Any positive value installs a provider whose
     * box, 2×radius on a side around the centre with that corner radius, forms a circle.
     */
    private void startDraw() {

        if (round > 0 ) {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The field is read when the outline is built, so later setRound values apply.
                    // A 200×100 view with realRound 40 gives (60, 10, 140, 90) with radius 40, a
                    // circle 80 across; with 60 the box clamps to (40, 0, 160, 100), cutting the
                    // circle at top and bottom.
                    float realRound = round * AutoLayout.getUnitSize(scaleType);
                    int w = view.getWidth();
                    int h = view.getHeight();
                    float xCenter = (float) w / 2;
                    float yCenter = (float) h / 2;
                    outline.setRoundRect(
                            Math.max(0, LayoutUtil.float2Int(xCenter - realRound)),
                            Math.max(0, LayoutUtil.float2Int(yCenter - realRound)),
                            Math.min(w, LayoutUtil.float2Int(xCenter + realRound)),
                            Math.min(h, LayoutUtil.float2Int(yCenter + realRound)),
                            realRound
                    );
                }
            });
        } else {
            setClipToOutline(false);
            setOutlineProvider(null);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void draw(Canvas canvas){

        int w = getWidth();
        float h = getHeight();
        super.draw(canvas);
    }

    public void setRound(float round) {
        // Equal values return early, so repeated calls do not reinstall the provider.
        if (this.round != round) {
            this.round = round;
            path = null;
            startDraw();
        }
    }
}
