/*
 * Checks age by scrolling a horizontal NumberPicker of birth years. initAgeData lists the years
 * from currentYear down to 1900 and inserts a "----" placeholder where the year limitAge years
 * back sits, and that placeholder becomes the starting position. The confirm button starts
 * disabled, and the value listener enables it for any item other than the placeholder. The arrow
 * buttons scroll one step, and confirm runs dealAge, which passes an age from limitAge to 200.
 * clearInput rebuilds the list and scrolls back to the placeholder.
 */
package com.ralbetec.jalnoren.verify.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.sound.SoundManager;
import com.ralbetec.jalnoren.verify.R;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 选择型
 */
public class AgeSelectVerifyView extends BaseAgeVerifyView {

    //未选择时显示的占位年份
    private static final String NO_SELECT = "----";
    /**
     * 确认按钮
     */
    private View ivBtnConform;
    /**
     * 年份选择
     */
    private View ivArrowLeft;
    private NumberPicker vAgePicker;
    private View ivArrowRight;

    //默认索引
    private int defaultValue;
    //数据
    private List<String> dataSet;

    private boolean hasChangeData = false;

    public AgeSelectVerifyView(@NonNull Context context, int limitAge, boolean isVerify, @NonNull IVerifyForm.VerifyViewCallback verifyCallback) {
        super(context, limitAge, isVerify, verifyCallback);
    }

    private void dealAge() {
        // The picker value is an index into dataSet, not a year.
        int mValue = vAgePicker.getValue();
        try {
            String inputYearStr = dataSet.get(mValue);
            // On the placeholder, parseInt throws and the catch only logs it, so neither callback
            // runs; the confirm button is disabled on that item.
            int inputYear = Integer.parseInt(dataSet.get(mValue));
            int currentAge = currentYear - inputYear;
            // Example: with currentYear - inputYear = 18 and limitAge 18, it passes; 17 goes to
            // doOnInputError.
            if (currentAge >= limitAge && currentAge <= 200) {
                verifyCallback.onVerifyState(STATE_SUCCESS);
            } else {
                doOnInputError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化生年的默认数据
     */
    private void initAgeData() {
        dataSet = new ArrayList<>(20);
        int defaultAge = limitAge;
        int defaultYear = currentYear - defaultAge;

        int startYear = 1900;
        int endYear = currentYear;
        // Descending order puts currentYear at index 0, so index n holds currentYear - n.
        for (int year = endYear; year >= startYear; year--) {
            dataSet.add(String.valueOf(year));
        }

        // Example: limitAge 18 finds the default year at index 18. The placeholder is inserted
        // there, and that year moves to 19. If the year is not in the list, no placeholder is
        // added and defaultValue is left unchanged.
        int yearIndex = dataSet.indexOf(String.valueOf(defaultYear));
        if (yearIndex != -1) {
            //设置默认索引
            defaultValue = yearIndex;
            //在默认索引处插入占位项
            dataSet.add(yearIndex, NO_SELECT);
        }
    }

    /**
     * 初始化 NumberPicker
     */
    private void initNumberPicker() {
        // Text sizes are design units scaled by AutoLayout's unit size: 80 and 56 in portrait, 90
        // and 68 in landscape.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        //大字体
        int numberTextSizeBig = isPortrait ? 80 : 90;
        //小字体
        int numberTextSize = isPortrait ? 56 : 68;
        vAgePicker.setOrientation(LinearLayout.HORIZONTAL);
        // 是否显示 divider
        vAgePicker.setShowDividers(0);
        // 是否显示渐变色
        vAgePicker.setFadingEdgeEnabled(false);

        vAgePicker.setDividerColor(ContextCompat.getColor(getContext(), R.color.transparent));
        vAgePicker.setSelectedTextColor(Color.parseColor("#3E59BE"));
        vAgePicker.setSelectedTextSize(AutoLayout.getUnitSize() * numberTextSizeBig);
        vAgePicker.setSelectedTypeface(Typeface.DEFAULT_BOLD);

        vAgePicker.setTextColor(Color.parseColor("#7D9EED"));
        vAgePicker.setTextSize(AutoLayout.getUnitSize() * numberTextSize);
        vAgePicker.setTypeface(Typeface.DEFAULT_BOLD);

        // At setup the picker jumps straight to the default index with no animation.
        resetNumberPickerData(defaultValue, false);
    }

    /**
     * 重置数据
     */
    private void resetNumberPickerData(int defaultValue, boolean isSmooth) {
        // The listener is detached while the range, labels and value change, and it is attached
        // again at the end, so these changes don't reach toggleConfirmEnable.
        vAgePicker.setOnValueChangedListener(null);
        vAgePicker.setMinValue(0);
        // The range must match the current dataSet size, which includes the placeholder when one
        // was inserted.
        vAgePicker.setMaxValue(dataSet.size() - 1);
        vAgePicker.setDisplayedValues(dataSet.toArray(new String[0]));
        if (isSmooth) {
            vAgePicker.smoothScrollToPosition(defaultValue);
        } else {
            vAgePicker.setValue(defaultValue);
        }
        vAgePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // indexOf finds the placeholder's position in the current list, so only that item
            // keeps confirm disabled.
            toggleConfirmEnable(dataSet.indexOf(NO_SELECT) != newVal);
        });
    }

    /**
     * 切换按钮的明暗
     *
     * @param isEnabled
     */
    private void toggleConfirmEnable(boolean isEnabled) {
        ivBtnConform.setEnabled(isEnabled);
    }

    @Override
    protected void clearInput() {
        // Confirm is disabled and the list is rebuilt, then the picker scrolls back to the
        // placeholder with animation.
        toggleConfirmEnable(false);
        initAgeData();
        resetNumberPickerData(defaultValue, true);
    }

    @Override
    protected void initView() {
        super.initView();
        ivArrowLeft = findViewById(R.id.iv_arrow_left);
        ivArrowRight = findViewById(R.id.iv_arrow_right);
        ivBtnConform = findViewById(R.id.iv_btn_conform);
        vAgePicker = findViewById(R.id.v_age_picker);


        // dataSet and defaultValue must exist before initNumberPicker reads them; confirm starts
        // disabled because the picker opens on the placeholder.
        initAgeData();
        initNumberPicker();
        toggleConfirmEnable(false);

        //注册点击
        ivArrowLeft.setOnClickListener(this);
        ivArrowRight.setOnClickListener(this);
        ivBtnConform.setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.verify_view_age_select;
    }

    @Override
    protected int getAllowMaxLine() {
        return 3;
    }

    @Override
    public void onClick(View v) {
        // Repeated fast clicks on the same view are ignored before any sound or action.
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }
        SoundManager.getInstance().playClick();
        // Base-class click handling runs before this view's own buttons are checked.
        super.onClick(v);
        if (v == ivArrowLeft) {
            // Each arrow scrolls only when the picker is not already at the matching end of the
            // list.
            if (vAgePicker.getValue() > 0) {
                vAgePicker.smoothScroll(false, 1);
            }
        } else if (v == ivArrowRight) {
            if (vAgePicker.getValue() < dataSet.size() - 1) {
                vAgePicker.smoothScroll(true, 1);
            }
        } else if (v == ivBtnConform) {
            dealAge();
        }
    }


}
