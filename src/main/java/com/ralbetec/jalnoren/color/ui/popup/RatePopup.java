/*
 * Shows a five-star rating dialog, reports each time it is shown, and records in shared
 * preferences that it has appeared. The stars live in a horizontal RecyclerView driven by
 * RateStarAdapter. The first star tapped fixes the rating and redraws the row, and 300 ms later
 * the score is reported. One to three stars close the dialog and show a toast. Four or five stars
 * open the Google rating plugin, or the store listing when that plugin is absent, and then close.
 * Every dismissal releases OnlineSoundManager.
 */
package com.ralbetec.jalnoren.color.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.analytics.point.color.AioRatePoint;
import com.jalnoren.managers.OnlineSoundManager;
import com.jalnoren.plugin.color.R;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.rate.IGoogleRate;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.lxj.xpopup.enums.PopupAnimation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetec.android.base.BBModuleManager;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌好评弹框
 */
public class RatePopup extends BaseXPopup {

    private View rateCloseIv;
    private RecyclerView rateStarRv;

    public RatePopup(Context context) {
        super(context);
        setPopupAnimation(PopupAnimation.ScaleAlphaFromCenter);
        // The back key can close the dialog, but taps outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_popup_rate;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The sound manager is released on every dismissal path: the close icon, the back key or a
        // finished rating.
        OnlineSoundManager.get().release();
    }

    @Override
    public boolean show() {
        // This is reported before super.show(), so it is counted even if the base class returns
        // false.
        AioRatePoint.reportRateShow();
        return super.show();
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {
        rateCloseIv = getView(R.id.rate_close_iv);
        rateStarRv = getView(R.id.rate_star_rv);

        rateStarRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        BaseQuickAdapter<Integer, BaseViewHolder> starAdapter = new RateStarAdapter();
        // The items are just the indices 0 to 4. convert uses the holder position, not the item
        // value, to pick each star's image.
        List<Integer> dataT = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            dataT.add(i);
        }
        starAdapter.setNewData(dataT);
        rateStarRv.setAdapter(starAdapter);
        // With no item animator, notifyDataSetChanged swaps the star images without the default
        // change animation.
        rateStarRv.setItemAnimator(null);
        rateStarRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            // This is computed once per decoration: 12 scaled units on each side, so adjacent
            // stars sit 24 units apart.
            final int itemOffset = (int) (AutoLayout.getUnitSize() * 12f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = outRect.left = itemOffset;
            }
        });

        rateCloseIv.setOnClickListener(view -> {
            if (ClickUtils.isFastDoubleClick(view)) {
                return;
            }
            dismiss();
        });

        // 标志弹框已弹出
        KidsSpUtil.set(SpKey.RatePopupShown, true);
    }

    /**
     * 评分星星 Adapter
     */
    class RateStarAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        /**
         * Holds the number of stars chosen. It is 0 until the first tap and then never changes,
         * because later taps are ignored.
         */
        private int selectedCount = 0;

        public RateStarAdapter() {
            super(R.layout.color_popup_rate_item);
            setOnItemClickListener((adapter, view, i) -> onStarClicked(adapter, view, i));
        }

        private void onStarClicked(BaseQuickAdapter adapter, View view, int i) {
            // Ignoring taps after the first one prevents a second delayed finishRating.
            if (selectedCount > 0) {
                return;
            }
            // The position is zero-based, so tapping the third star (i = 2) gives a rating of 3.
            selectedCount = i + 1;
            notifyDataSetChanged();
            // The 300 ms delay lets the lit stars show before the dialog closes.
            KidsThreadUtil.executeMainDelay(() -> finishRating(), 300);
        }

        private void finishRating() {
            AioRatePoint.reportRateFinish(selectedCount);

            // For example, a rating of 3 dismisses first, and the low-rating toast appears 200 ms
            // later.
            if (selectedCount <= 3) {
                RatePopup.this.dismiss();
                KidsThreadUtil.executeMainDelay(() -> KidsToastUtil.showToastLong(R.string.rate_low_toast), 200);
            } else if (selectedCount == 4) {
                triggerGoPlay(RatePopup.this);
                RatePopup.this.dismiss();
            } else {
                triggerGoPlay(RatePopup.this);
                RatePopup.this.dismiss();
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer item) {
            int position = holder.getAdapterPosition();
            // Stars at positions below selectedCount get their active image. With selectedCount 3,
            // positions 0 to 2 light up and positions 3 and 4 stay plain.
            if (position < selectedCount) { // 已选中
                if (position == 0) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_1_active);
                } else if (position == 1) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_2_active);
                } else if (position == 2) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_3_active);
                } else if (position == 3) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_4_active);
                } else if (position == 4) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_5_active);
                }
            } else {
                if (position == 0) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_1);
                } else if (position == 1) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_2);
                } else if (position == 2) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_3);
                } else if (position == 3) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_4);
                } else if (position == 4) {
                    holder.setImageResource(R.id.item_star_iv, R.drawable.color_popup_rate_star_5);
                }
            }
        }
    }

    /**
     * A static entry point that lets the inner adapter reach the private goPlay.
     */
    static void triggerGoPlay(RatePopup ratePopup) {
        ratePopup.goPlay();
    }

    private void goPlay() {
        // Looks the plugin up by route path. A null result falls back to opening the market page
        // for this app's own package.
        IGoogleRate googleRatePlugin = (IGoogleRate) ARouteModuleManager.get().getPlugin("/Plugin_GoogleRate/GoogleRate");
        if (googleRatePlugin == null) {
            KidsLogUtil.releaseLogI("谷歌评价 go 市场");
            BusinessMarketUtil.openDownloadMarket(BBModuleManager.getContext().getPackageName());
        } else {
            KidsLogUtil.releaseLogI("谷歌评价 go Popup");
            // getContext() must be an Activity here, or the cast throws.
            googleRatePlugin.show((Activity) getContext());
        }
    }
}
