/*
 * Clips a view to rounded corners, either to one uniform radius through an outline provider or per
 * corner by clipping the canvas to a path. bindView reads the radii from AutoRoundImageView
 * attributes and maps start/end corners to left/right by layout direction. For per-corner
 * rounding, the host view must call draw(canvas) while drawing; that path is cached and rebuilt
 * when the view's size changes. While the uniform radius is above zero, draw does nothing and the
 * outline does the clipping. Otherwise a view without a background is switched to a software
 * layer.
 */
package com.ralbetec.jalnoren.autolayout.helper;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.ralbetec.jalnoren.autolayout.R;
import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.util.LayoutUtil;

public class AutoRoundViewHelper {
    /**
     * Set only by bindView; both setRound methods and setRoundRelative dereference it, so bindView
     * must first be called with a non-null view.
     */
    View contentView;
    /**
     * Radii in pixels; a uniform round above zero takes precedence, and the four corner values are
     * drawn only while round is not positive.
     */
    private float round = 0f,
            leftTopRound = 0f,
            rightTopRound = 0f,
            leftBottomRound = 0f,
            rightBottomRound = 0f;

    /**
     * Cached clip path, rebuilt by draw when it is null or when the view size differs from
     * oldWidth and oldHeight, the size it was last built for.
     */
    Path path;
    private float oldWidth = 0, oldHeight = 0;


    /**
     * Traces the outline clockwise from the left edge just below the top-left corner, using the
     * view's current size. Each arc sits in a square of side 2r in its corner, and a zero radius
     * skips the arc so the two lines meet in a square corner. For example, on a 100x50 view with a
     * top-left radius of 10, the path starts at (0,10), arcs within (0,0,20,20) from 180 degrees
     * for 90 degrees to end at (10,0), then runs along the top to (100,0).
     */
    private Path getOutLinePath(float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        Path p = new Path();
        p.reset();
        p.moveTo(0, leftTopRadius);
        if (leftTopRadius > 0) {
            p.arcTo(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), 180f, 90f);
        }
        p.lineTo(contentView.getWidth() - rightTopRadius, 0);
        if (rightTopRadius > 0) {
            p.arcTo(new RectF(contentView.getWidth() - rightTopRadius * 2, 0, contentView.getWidth(), rightTopRadius * 2), 270f, 90f);
        }
        p.lineTo(contentView.getWidth(), contentView.getHeight() - rightBottomRadius);
        if (rightBottomRadius > 0) {
            p.arcTo(new RectF(contentView.getWidth() - rightBottomRadius * 2, contentView.getHeight() - rightBottomRadius * 2, contentView.getWidth(), contentView.getHeight()), 0f, 90f);
        }
        p.lineTo(leftBottomRadius, contentView.getHeight());
        if (leftBottomRadius > 0) {
            p.arcTo(new RectF(0, contentView.getHeight() - leftBottomRadius * 2, leftBottomRadius * 2, contentView.getHeight()), 90f, 90f);
        }
        p.lineTo(0, leftTopRadius);
        return p;
    }

    public void bindView(View view, AttributeSet attrs) {
        if (view == null) {
            return;
        }
        contentView = view;
        if (attrs != null) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.AutoRoundImageView);
            // The auto_scale_all attribute gives a scale that multiplies only the float
            // attributes; the pixel dimension attributes are used as they are. For example, a unit
            // size of 2, round_all of 5 and a scale of 1 give a radius of 10 px.
            float scale = AutoLayout.getScale(typedArray.getString(R.styleable.AutoRoundImageView_auto_scale_all));
            // a pixel dimension takes precedence; otherwise fall back to the unit-scaled float value
            this.round = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_all_dimen, 0);
            if (this.round == 0) {
                this.round = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_all, 0f) * scale;
            }
            this.leftTopRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_left_top_dimen, 0);
            if (this.leftTopRound == 0) {
                this.leftTopRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_left_top, 0f) * scale;
            }
            this.rightTopRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_right_top_dimen, 0);
            if (this.rightTopRound == 0) {
                this.rightTopRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_right_top, 0f) * scale;
            }
            this.leftBottomRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_left_bottom_dimen, 0);
            if (this.leftBottomRound == 0) {
                this.leftBottomRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_left_bottom, 0f) * scale;
            }
            this.rightBottomRound = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_right_bottom_dimen, 0);
            if (this.rightBottomRound == 0) {
                this.rightBottomRound = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_right_bottom, 0f) * scale;
            }
            // Start and end radii are read after the physical corners, so any positive start or
            // end value below overrides the matching left or right corner.
            float start_radius_top = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_start_top_dimen, 0);
            if (start_radius_top == 0) {
                start_radius_top = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_start_top, 0f) * scale;
            }
            float start_radius_bottom = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_start_bottom_dimen, 0);
            if (start_radius_bottom == 0) {
                start_radius_bottom = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_start_bottom, 0f) * scale;
            }
            float end_radius_top = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_end_top_dimen, 0);
            if (end_radius_top == 0) {
                end_radius_top = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_end_top, 0f) * scale;
            }
            float end_radius_bottom = typedArray.getDimensionPixelSize(R.styleable.AutoRoundImageView_round_end_bottom_dimen, 0);
            if (end_radius_bottom == 0) {
                end_radius_bottom = AutoLayout.getUnitSize() * typedArray.getFloat(R.styleable.AutoRoundImageView_round_end_bottom, 0f) * scale;
            }
            // Left-to-right layouts map start to left and end to right; right-to-left layouts swap
            // them, so round_start_top sets the right-top corner there.
            boolean isRTL = LayoutUtil.isLayoutRTL(view);
            if (start_radius_top > 0) {
                if (isRTL) {
                    this.rightTopRound = start_radius_top;
                } else {
                    this.leftTopRound = start_radius_top;
                }
            }
            if (end_radius_top > 0) {
                if (isRTL) {
                    this.leftTopRound = end_radius_top;
                } else {
                    this.rightTopRound = end_radius_top;
                }
            }
            if (start_radius_bottom > 0) {
                if (isRTL) {
                    this.rightBottomRound = start_radius_bottom;
                } else {
                    this.leftBottomRound = start_radius_bottom;
                }
            }
            if (end_radius_bottom > 0) {
                if (isRTL) {
                    this.leftBottomRound = end_radius_bottom;
                } else {
                    this.rightBottomRound = end_radius_bottom;
                }
            }
            // The typed array is recycled only after every attribute has been read.
            typedArray.recycle();
        }

        // A positive uniform radius clips through the outline, so draw skips the path; otherwise,
        // a view without a background gets a software layer.
        if (round > 0) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), round);
                }
            });
        } else {
            if (view.getBackground() == null) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

    }


    /**
     * Returns early while the view has no size, because the path depends on width and height.
     * oldWidth and oldHeight are updated even when the corner radii sum to zero and no path is
     * built, so path stays unchanged until the size changes or setRound clears it.
     */
    public void draw(Canvas canvas) {
        if (contentView != null) {
            if (contentView.getWidth() <= 0 || contentView.getHeight() <= 0) {
                return;
            }
            if (round > 0) {
                return;
            }
            if (path == null || oldWidth != contentView.getWidth() || oldHeight != contentView.getHeight()) {
                if (round != 0) {
                    path = getOutLinePath(round, round, round, round);
                } else {
                    float round = leftTopRound + rightTopRound + rightBottomRound + leftBottomRound;
                    if (round != 0) {
                        path = getOutLinePath(leftTopRound, rightTopRound, rightBottomRound, leftBottomRound);
                    }
                }
                oldWidth = contentView.getWidth();
                oldHeight = contentView.getHeight();
            }
            if (path != null) {
                canvas.clipPath(path);
            }
        }
    }

    /**
     * A positive radius undoes the software layer only when this helper could have set it (no
     * background and a software layer), then clips through the outline. The outline reads the
     * current field, so later calls change the radius without a new provider. A radius of zero or
     * less falls back to a software layer when the view has no background.
     */
    public void setRound(float round) {
        this.round = round;
        if (round > 0) {
            if (contentView.getBackground() == null && contentView.getLayerType() == View.LAYER_TYPE_SOFTWARE) {
                contentView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            contentView.setClipToOutline(true);
            contentView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AutoRoundViewHelper.this.round);
                }
            });
        } else {
            if (contentView.getBackground() == null) {
                contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * Pixel radii given clockwise from start-top in a left-to-right layout. In a right-to-left
     * layout they are mirrored: start-top becomes right-top and end-bottom becomes left-bottom.
     * For example, (8, 0, 0, 0) rounds the left-top corner in a left-to-right layout and the
     * right-top corner in a right-to-left one.
     */
    public void setRoundRelative(View view, float start_px_top, float end_px_top, float end_px_bottom, float start_px_bottom) {
        if (LayoutUtil.isLayoutRTL(view)) {
            this.setRound(end_px_top, start_px_top, start_px_bottom, end_px_bottom);
        } else {
            this.setRound(start_px_top, end_px_top, end_px_bottom, start_px_bottom);
        }
    }

    /**
     * Pixel radii in physical order. They only take effect on the next draw while the uniform
     * round is not positive.
     */
    public void setRound(float leftTopRound, float rightTopRound, float rightBottomRound, float leftBottomRound) {
        this.leftTopRound = leftTopRound;
        this.rightTopRound = rightTopRound;
        this.rightBottomRound = rightBottomRound;
        this.leftBottomRound = leftBottomRound;
        // drop the cached clip path so draw() rebuilds it with the new radii
        path = null;
        if (contentView.getBackground() == null) {
            contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

}
