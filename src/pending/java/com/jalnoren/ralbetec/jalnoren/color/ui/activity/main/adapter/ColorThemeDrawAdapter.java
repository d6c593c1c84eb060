/*
 * Binds the list of saved drawings, in which an entry with an empty draw id is shown as an "add"
 * button instead. Each drawing loads its preview image. When it has a photo frame, the frame is
 * drawn over it and the preview is inset to fit inside. Without a frame, the preview gets a small
 * inset with a background and shadow. Taps on the preview, delete and add views are all forwarded
 * through the adapter's child click listener.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter;

import screen.DimenUtil;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.R;
import com.jalnoren.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.jalnoren.utils.imageloader.ImageLoader;
import com.bumptech.glide.Glide;
import com.ralbetec.android.adapter.BaseQuickAdapter;
import com.ralbetec.android.adapter.BaseViewHolder;

import java.util.List;

public class ColorThemeDrawAdapter extends BaseQuickAdapter<CanvasPreviewRecordBean, BaseViewHolder> {
    /**
     * Used only in the framed-preview margin calculation.
     */
    private int designWidth = 428;

    public ColorThemeDrawAdapter(@Nullable List<CanvasPreviewRecordBean> data, @LayoutRes int layoutResId) {
        super(layoutResId, data);
    }

    /**
     * Edits the existing layout params in place; the view must already have MarginLayoutParams, or
     * the cast fails.
     */
    private void setMargins(ImageView imageView, int margins) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        lp.topMargin = margins;
        lp.leftMargin = margins;
        lp.bottomMargin = margins;
        lp.rightMargin = margins;
    }

    @Override
    protected void convert(BaseViewHolder helper, CanvasPreviewRecordBean item) {
        ImageView iv = helper.getView(R.id.theme_img);
        ImageView deleteIv = helper.getView(R.id.delete_img);
        ImageView addIv = helper.getView(R.id.theme_add_img);
        //图框
        ImageView frameIv = helper.getView(R.id.frame_img);
        ImageView themeShadowIv = helper.getView(R.id.theme_shadow_iv);
        ImageView imgBg = helper.getView(R.id.theme_img_bg);
        //图框overlayer
        FrameLayout iff = helper.getView(R.id.theme_img_ff);

        helper.addOnClickListener(R.id.theme_img);
        helper.addOnClickListener(R.id.delete_img);
        helper.addOnClickListener(R.id.theme_add_img);
        deleteIv.setImageResource(R.drawable.color_ic_btn_delete);

        // An entry without a draw id is the placeholder slot: only the add image is shown and
        // every drawing-related view is hidden.
        if (TextUtils.isEmpty(item.getDrawId())) {
            // 显示添加按钮
            addIv.setVisibility(View.VISIBLE);
            addIv.setImageResource(R.drawable.color_img_draw_add);
            imgBg.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            deleteIv.setVisibility(View.GONE);
            themeShadowIv.setVisibility(View.GONE);
            frameIv.setVisibility(View.GONE);
            iff.setVisibility(View.GONE);
        } else {
            // Every view's visibility is set on both branches because recycled holders may still
            // carry the state of the other kind of entry.
            iff.setVisibility(View.VISIBLE);
            imgBg.setVisibility(View.VISIBLE);
            imgBg.setBackgroundResource(R.color.draw_select_item_background_color);
            iv.setVisibility(View.VISIBLE);
            deleteIv.setVisibility(View.VISIBLE);
            themeShadowIv.setVisibility(View.VISIBLE);
            addIv.setVisibility(View.GONE);

            //加载预览图
            Glide.with(iv)
                    .load(item.getAvailablePreviewPath())
                    .into(iv);
            String photoFrame = item.getPhotoFramePath();
            if (!TextUtils.isEmpty(photoFrame)) {
                frameIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(frameIv, photoFrame);
                themeShadowIv.setVisibility(View.GONE);
                imgBg.setVisibility(View.GONE);
                // Float math runs left to right, so at scale 1.0 the result is 428 / 2048 × 90 ≈
                // 18.8, truncated to 18 px; at scale 2.0 it is 37 px.
                int res1 = (int) (DimenUtil.getScale() * designWidth / 2048f * 90f);
                setMargins(iv, res1);

            } else {
                frameIv.setVisibility(View.GONE);
                themeShadowIv.setVisibility(View.VISIBLE);
                imgBg.setVisibility(View.VISIBLE);
                // For example, 4 px at scale 1.0 and 8 px at scale 2.0.
                int res1 = (int) (4f * DimenUtil.getScale());
                setMargins(iv, res1);
            }
        }

    }


}
