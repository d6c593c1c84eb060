/*
 * Lists each paint tool with a string id, three drawables (normal, selected and one more), a width
 * and height, a popup offset and a sound resource id. Values are passed by position in constructor
 * order, so swapping two numbers puts them in the wrong fields.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import androidx.annotation.DrawableRes
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.sound.SoundType

/**
 * Every height is 200 while widths range from 86 to 143; soundId defaults to -1 for a tool that
 * passes no sound.
 */
enum class PaintToolResEnum(
    val id: String,
    @DrawableRes val normalResId: Int,
    @DrawableRes val selectedResId: Int,
    @DrawableRes val resId: Int,
    val width: Int,
    val height: Int,
    val popupOffsetX: Int = 0,//弹出框上下文偏移X
    val popupOffsetY: Int = 0,//弹出框上下文偏移Y
    val soundId: Int = -1
) {

    /**
     * Bucket passes only eight values, so soundId stays -1, making it the only tool with no sound;
     * like Roller and Seal it uses a popup Y offset of 240 instead of 150.
     */
    Bucket(
        "paintbrush_0",
        R.drawable.color_img_brush_bucket_normal,
        R.drawable.color_img_brush_bucket_selected,
        R.drawable.color_img_brush_bucket,
        137, 200, 126, 240
    ),

    /**
     * Pencil's popupOffsetX of -5 is the only negative X offset.
     */
    Pencil(
        "paintbrush_1",
        R.drawable.color_img_brush_pencil_normal,
        R.drawable.color_img_brush_pencil_selected,
        R.drawable.color_img_brush_pencil, 100, 200, -5, 150, SoundType.PencilPaint.rawId
    ),

    Crayon(
        "paintbrush_2",
        R.drawable.color_img_brush_crayon_normal,
        R.drawable.color_img_brush_crayon_selected,
        R.drawable.color_img_brush_crayon, 86, 200, 99, 150, SoundType.CrayonPaint.rawId
    ),

    Marker(
        "paintbrush_3",
        R.drawable.color_img_brush_marker_normal,
        R.drawable.color_img_brush_marker_selected,
        R.drawable.color_img_brush_marker, 105, 200, 187, 150, SoundType.MarkerPaint.rawId
    ),

    RowBrush(
        "paintbrush_4",
        R.drawable.color_img_brush_row_normal,
        R.drawable.color_img_brush_row_selected,
        R.drawable.color_img_brush_row, 102, 200, 189, 150, SoundType.RowBrushPaint.rawId
    ),

    Spray(
        "paintbrush_5",
        R.drawable.color_img_brush_spray_normal,
        R.drawable.color_img_brush_spray_selected,
        R.drawable.color_img_brush_spray, 99, 200, 190, 150, SoundType.SprayPaint.rawId
    ),

    Roller(
        "paintbrush_6",
        R.drawable.color_img_brush_roller_normal,
        R.drawable.color_img_brush_roller_selected,
        R.drawable.color_img_brush_roller, 143, 200, 78, 240, SoundType.RollerPaint.rawId
    ),

    Seal(
        "paintbrush_7",
        R.drawable.color_img_brush_seal_normal,
        R.drawable.color_img_brush_seal_selected,
        R.drawable.color_img_brush_seal, 105, 200, 97, 240, SoundType.SealPaint.rawId
    ),

    /**
     * Eraser has the largest X offset, 372; ids run from paintbrush_0 to paintbrush_8 in
     * declaration order, matching each ordinal.
     */
    Eraser(
        "paintbrush_8",
        R.drawable.color_img_brush_eraser_normal,
        R.drawable.color_img_brush_eraser_selected,
        R.drawable.color_img_brush_eraser, 118, 200, 372, 150, SoundType.EraserPaint.rawId
    ),

}
