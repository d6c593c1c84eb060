/*
 * Implements a horizontal list of items drawn over a decorated backdrop. `onSizeChanged` prepares
 * everything the backdrop needs for the new size: the rectangle below the top gap, a clip path
 * with rounded top corners, the matching stroke path and a three-colour gradient. `dispatchDraw`
 * paints that backdrop inside the clip and then draws the children over it without the clip.
 * `HorizontalCenterDecoration` is added again on each size change and pads every item equally so
 * the items spread over the width between the side paddings.
 */
package com.ralbetec.jalnoren.color.ui.view.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.superdo.magina.autolayout.AutoLayout;

public class PaletteIndicatorView extends RecyclerView {
    /**
     * The four sizes below are in AutoLayout units, so they scale with the screen.
     */
    private final int drawImagePaddingTop = (int) (10 * AutoLayout.getUnitSize());

    private final int drawImagePaddingBottom = (int) (5 * AutoLayout.getUnitSize());

    private final int paddingHorizontal = (int) (28 * AutoLayout.getUnitSize());

    private final int clipRoundRadius = (int) (30 * AutoLayout.getUnitSize());

    private final Rect drawImageRect = new Rect();
    private final RectF drawImageRectF = new RectF();
    private final Rect maskRect = new Rect();
    private final Paint paint = new Paint();
    private final Xfermode dstOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private final Path path = new Path();
    private final Path clipPath = new Path();
    private final Paint strokePaint = new Paint();
    private final int strokeWidth = (int) (3 * AutoLayout.getUnitSize());
    private final HorizontalCenterDecoration decoration = new HorizontalCenterDecoration();
    private LinearGradient backgroundShader;

    public PaletteIndicatorView(@NonNull Context context) {
        super(context);
        init();
    }

    public PaletteIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaletteIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the outline path inset by half the stroke width on the sides, so the line falls fully
     * inside the view there. Its top sits below the top gap, and its bottom lands at the view's
     * bottom edge, because the rectangle's height plus the top gap equals h.
     */
    private void generateStroke() {
        // 顶部有圆角，底部没有
        path.reset();
        float width = drawImageRectF.width();
        float height = drawImageRectF.height();
        float border = drawImagePaddingTop;
        float radius = clipRoundRadius;
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the first four values round anything.
        path.addRoundRect(
                strokeWidth / 2f,
                strokeWidth / 2f + border,
                width - strokeWidth / 2f,
                height + border,
                new float[]{
                        radius,
                        radius,
                        radius,
                        radius,
                        0,
                        0,
                        0,
                        0
                },
                Path.Direction.CCW
        );
    }

    private void init() {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#9E94AF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // Items are inset by this padding on both sides, and the decoration subtracts the same
        // padding before sharing out the free space.
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // Shifts the drawn view down by five units without changing its layout bounds.
        setTranslationY(5 * AutoLayout.getUnitSize());
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The save and restore limit the clip to the backdrop, so children drawn by
        // super.dispatchDraw are not cut by the rounded shape.
        int saveCount = canvas.save();
        // clipPath stays empty until the first size change, so before layout the clip leaves the
        // backdrop no area to paint.
        canvas.clipPath(clipPath);
        if (backgroundShader != null) {
            paint.setShader(backgroundShader);
            canvas.drawRect(drawImageRect, paint);
            paint.setShader(null);
        }
        paint.setXfermode(dstOverXfermode);
        canvas.drawPath(path, strokePaint);
        canvas.restoreToCount(saveCount);
        paint.setXfermode(null);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The backdrop starts drawImagePaddingTop below the top edge, and the gap above it stays
        // transparent.
        drawImageRect.set(0, drawImagePaddingTop, w, h);
        drawImageRectF.set(0, drawImagePaddingTop, w, h);
        clipPath.reset();
        clipPath.addRoundRect(
                drawImageRectF,
                new float[]{
                        clipRoundRadius,
                        clipRoundRadius,
                        clipRoundRadius,
                        clipRoundRadius,
                        0,
                        0,
                        0,
                        0
                },
                Path.Direction.CCW
        );
        generateStroke();
        // Horizontal gradient across the full width with three colours at 0, 0.5 and 1; CLAMP
        // repeats the end colours outside that range.
        backgroundShader = new LinearGradient(
                0,
                h / 2f,
                w,
                h / 2f,
                new int[]{
                        Color.parseColor("#FFFFC1E3"),
                        Color.parseColor("#FFD8CEFF"),
                        Color.parseColor("#FFBFE0FF")
                },
                new float[]{
                        0f,
                        0.5f,
                        1f
                },
                Shader.TileMode.CLAMP
        );
        // Removing first keeps repeated size changes from stacking the same decoration, which
        // would add its offsets several times.
        removeItemDecoration(decoration);
        addItemDecoration(decoration);
    }

    /**
     * 让所有条目在可用宽度内均匀分布
     */
    private static class HorizontalCenterDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            final int itemCount = layoutManager.getItemCount();
            final int recyclerViewWidth = parent.getWidth();
            final int paddingLeft = parent.getPaddingLeft();
            final int paddingRight = parent.getPaddingRight();
            // Every item is assumed to have this same width; the view's real child widths are not
            // read.
            final int itemWidth = PaintToolSize.Effect.convertAutoWidth();
            int delta = (recyclerViewWidth - paddingLeft - paddingRight - itemWidth * itemCount) / itemCount / 2;
            outRect.set(delta, 0, delta, 0);
        }
    }
}
