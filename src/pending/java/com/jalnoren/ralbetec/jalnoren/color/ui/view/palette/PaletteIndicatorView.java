/*
 * Horizontal RecyclerView that paints a faded mask image and an outline behind its items, and
 * spaces the items evenly across its width. onSizeChanged sets the drawing area to the view minus
 * cornerInset at the top and bottomInset at the bottom. From that area it builds a clip path with
 * rounded bottom corners and an open outline. dispatchDraw draws the mask and outline inside that
 * clip before the items, and SpacingDecoration splits the width left over by the items into equal
 * margins.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.log.Logger;

import dimen.DimenUtil;

public class PaletteIndicatorView extends RecyclerView {
    /**
     * Insets and corner radius scale with DimenUtil.getScale(); at a scale of 1 they are 12, 5 and
     * 36 px.
     */
    private final int cornerInset = (int) (DimenUtil.getScale() * 12);
    private final int bottomInset = (int) (DimenUtil.getScale() * 5);
    private final int radius = (int) (DimenUtil.getScale() * 36);
    private Bitmap maskBitmap;
    private final Rect clipRect = new Rect();
    private final RectF indicatorRect = new RectF();
    private final Rect maskSrcRect = new Rect();
    private final Paint maskPaint = new Paint();
    private final Xfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private final Path outlinePath = new Path();
    private final Path clipPath = new Path();
    private final Paint strokePaint = new Paint();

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
     * Traces the left side, the bottom and the right side with rounded bottom corners, leaving the
     * top open. Each arc and each moveTo starts a new contour, so the stroke is several open
     * pieces. Example at scale 1 in a 300 by 100 view: the bottom is at 95, the left line runs
     * from y 12 to 59, and the left arc fits the box from (0, 23) to (72, 95).
     */
    private void buildOutline() {
        outlinePath.reset();
        float w = indicatorRect.width();
        float h = indicatorRect.height() + cornerInset;
        float radius = this.radius;
        outlinePath.moveTo(0, cornerInset);
        outlinePath.lineTo(0, h - radius);
        outlinePath.arcTo(0, h - 2 * radius, radius * 2, h, 90, 90, true);
        outlinePath.moveTo(radius, h);
        outlinePath.lineTo(w - radius, h);
        outlinePath.arcTo(w - 2 * radius, h - 2 * radius, w, h, 0, 90, true);
        outlinePath.moveTo(w, h - radius);
        outlinePath.lineTo(w, cornerInset);
    }

    private void init() {
        try {
            // A failed decode ends in the catch with maskBitmap still null, and dispatchDraw then
            // draws no mask.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bg_sub_tab_list_mask);
            maskSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            maskBitmap = bitmap;
        } catch (Exception e) {
            Logger.error(e);
        }
        strokePaint.setColor(Color.parseColor("#9E94AF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtil.getScale() * 5);
        // The mask is drawn at 35% opacity.
        maskPaint.setAlpha((int) (255 * 0.35f));
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        addItemDecoration(new SpacingDecoration());
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        int i = canvas.save();
        // The clip applies only to the background; the canvas is restored before
        // super.dispatchDraw, so the items draw unclipped on top.
        canvas.clipPath(clipPath);
        if (maskBitmap != null) {
            // The whole image is stretched into clipRect.
            canvas.drawBitmap(maskBitmap, maskSrcRect, clipRect, maskPaint);
        }
        maskPaint.setXfermode(dstOverMode);
        // The stroke is centred on the path, so the parts outside the clip, such as the outer half
        // along the left and right edges, are cut off.
        canvas.drawPath(outlinePath, strokePaint);
        canvas.restoreToCount(i);
        maskPaint.setXfermode(null);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every shape depends on the size, so all of them are rebuilt here.
        clipRect.set(0, cornerInset, w, h - bottomInset);
        indicatorRect.set(0, cornerInset, w, h - bottomInset);
        clipPath.reset();
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // bottom corners are rounded.
        clipPath.addRoundRect(indicatorRect, new float[]{0, 0, 0, 0, radius, radius, radius, radius}, Path.Direction.CCW);
        buildOutline();
    }

    private static class SpacingDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager == null) return;
            int position = layoutManager.getPosition(view);
            int itemCount = layoutManager.getItemCount();

            // spread the remaining width evenly on both sides of each item
            int width = parent.getWidth();
            // Example: a 1000 px wide list with 4 items, and convertAutoWidth() returning 200,
            // leaves 200 px, which is 50 per item, so each side gets 25.
            width -= LayoutSize.Effect.convertAutoWidth() * itemCount;
            width /= itemCount;


            int offset = width / 2;
            outRect.set(offset, 0, offset, 0);
        }
    }
}
