/*
 * Checks age by having the user type a birth year on an on-screen keypad. initView binds the ten
 * digit keys and the delete key to one listener that passes the clicked view's id to
 * VerifyInputTextView. That view reports the text back through its input listener, where the year
 * is parsed and the age is computed against currentYear from the base class. The check passes only
 * when the age is at least limitAge and the year is 1900 or later. Any other value, or a parse
 * failure, goes to doOnInputError. clearInput needs initView to have run, since it uses the field
 * set there.
 */
package com.ralbetec.jalnoren.verify.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.point.color.AioPagePoint;
import com.jalnoren.service.api.verify.IVerifyForm;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.sound.SoundManager;
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder;
import com.ralbetec.jalnoren.verify.R;

/**
 * <b>描述：</b><br> 输入型
 *
 *
 */
@SuppressLint("ViewConstructor")
public class AgeInputVerifyView extends BaseAgeVerifyView {


    /**
     * Set in initView; clearInput dereferences it without a null check.
     */
    private VerifyInputTextView verifyInputText;

    public AgeInputVerifyView(@NonNull Context context, int limitAge, boolean isVerify, @NonNull IVerifyForm.VerifyViewCallback verifyCallback) {
        super(context, limitAge, isVerify, verifyCallback);
    }

    @Override
    protected void clearInput() {
        verifyInputText.clearInput();
    }

    @Override
    protected void initView() {
        super.initView();
        View verifyInputLine = findViewById(R.id.verify_input_line);
        this.verifyInputText = findViewById(R.id.verify_input_text);
        View layoutNumberOne = findViewById(R.id.layout_number_one);
        View layoutNumberTwo = findViewById(R.id.layout_number_two);
        View layoutNumberThree = findViewById(R.id.layout_number_three);
        View layoutNumberFour = findViewById(R.id.layout_number_four);
        View layoutNumberFive = findViewById(R.id.layout_number_five);
        View layoutNumberSix = findViewById(R.id.layout_number_six);
        View layoutNumberSeven = findViewById(R.id.layout_number_seven);
        View layoutNumberEight = findViewById(R.id.layout_number_eight);
        View layoutNumberNine = findViewById(R.id.layout_number_nine);
        View layoutNumberZero = findViewById(R.id.layout_number_zero);
        View layoutDeleteInput = findViewById(R.id.layout_delete_input);
        // Only the underline is null-checked; the keypad views are used directly, so the layout
        // must contain them.
        if (verifyInputLine != null) {
            ShapeBuilder.create()
                    .radius(2.0F)
                    .solid(R.color.verify_age_input_under_line)
                    .build(verifyInputLine);
        }
        // Reports with isSuccess false are ignored here; only successful ones are checked.
        verifyInputText.setOnInputListener((inputResult, isSuccess) -> {
            if (isSuccess) {
                try {
                    int inputYear = Integer.parseInt(inputResult);
                    // The age is a plain year difference. With limitAge 18, a year 18 before
                    // currentYear passes and one 17 before fails. A year after currentYear gives a
                    // negative age.
                    int currentAge = currentYear - inputYear;
                    //判断是否达到限制年龄，且年份不小于1900
                    if (currentAge >= limitAge && inputYear >= 1900) {
                        //验证通过
                        verifyCallback.onVerifyState(STATE_SUCCESS);
                        // After the success state is sent, the computed age is also recorded
                        // through AioPagePoint.
                        AioPagePoint.verifyAge(currentAge);
                    } else {
                        //验证失败或者年份小于1900
                        doOnInputError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    doOnInputError();
                }
            }
        });

        View.OnClickListener numberListener = v -> {
            // A second click on the same key within 100 ms is dropped, so one tap can't enter a
            // digit twice.
            if (ClickUtils.isFastDoubleClick(v, 100L)) {
                return;
            }
            SoundManager.getInstance().playClick();
            // The delete key also takes this path; VerifyInputTextView tells keys apart only by
            // the view id.
            verifyInputText.inputTxt(v.getId());
        };

        layoutNumberOne.setOnClickListener(numberListener);
        layoutNumberTwo.setOnClickListener(numberListener);
        layoutNumberThree.setOnClickListener(numberListener);
        layoutNumberFour.setOnClickListener(numberListener);
        layoutNumberFive.setOnClickListener(numberListener);
        layoutNumberSix.setOnClickListener(numberListener);
        layoutNumberSeven.setOnClickListener(numberListener);
        layoutNumberEight.setOnClickListener(numberListener);
        layoutNumberNine.setOnClickListener(numberListener);
        layoutNumberZero.setOnClickListener(numberListener);
        layoutDeleteInput.setOnClickListener(numberListener);
    }

    @Override
    protected int layoutId() {
        return R.layout.verify_view_age_input;
    }

    @Override
    protected int getAllowMaxLine() {
        return 4;
    }

}
