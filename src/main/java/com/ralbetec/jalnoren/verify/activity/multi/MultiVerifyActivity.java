/*
 * Runs a multiplication check: the view model publishes two factors and six candidate products,
 * which are drawn as digit images, and the user taps one candidate to answer. A tap shows the
 * chosen number, blocks further taps and, 300 ms later, compares it with the product of the
 * factors. A correct answer reports 1, records the unlock time and closes the screen. A wrong one
 * shows a toast and either loads a new question or, once the configured number of tries is
 * reached, locks verification and reports 0. Closing the screen or pressing back reports -1.
 */
package com.ralbetec.jalnoren.verify.activity.multi;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.jalnoren.service.api.develop.DevelopAirTestPao;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.sound.SoundManager;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.ViewModelActivity;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.superdo.magina.autolayout.AutoLayout;

public class MultiVerifyActivity extends ViewModelActivity<MultiVerifyViewModel> implements View.OnClickListener {

    View closeIcon;

    ImageView question_number1;
    ImageView question_number2;

    ImageView user_result1;
    ImageView user_result2;

    ImageView result1_number1;
    ImageView result1_number2;

    ImageView result2_number1;
    ImageView result2_number2;

    ImageView result3_number1;
    ImageView result3_number2;

    ImageView result4_number1;
    ImageView result4_number2;

    ImageView result5_number1;
    ImageView result5_number2;

    ImageView result6_number1;
    ImageView result6_number2;

    View result1_layout;
    View result2_layout;
    View result3_layout;
    View result4_layout;
    View result5_layout;
    View result6_layout;

    /**
     * Set while an answer is being checked so that taps on the options are ignored; the delayed
     * check clears it, and so does a timer started on each resume.
     */
    boolean checkLock = false;

    /**
     * Counts the answers checked on this screen. A correct answer closes the screen, so every
     * count that reaches the error limit test belongs to a wrong answer.
     */
    int verifyTimes = 0;

    /**
     * Runs the delayed answer check; finishFromClose drops its pending callbacks.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayout() {
        return R.layout.verify_activity_multi;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
    }

    @Override
    protected void initData() {
        //初始化页面标题
        initTitleView();

        viewModel.dealSoundWithTitle(verifyParams.titleKind);

        // Draws the first question and its options. LiveData hands the latest values to the
        // observers from initObserve even if they were set before observing began.
        viewModel.reset();
    }

    @Override
    protected void initObserve() {
        super.initObserve();

        viewModel.getQuestionData().observe(this, new Observer<int[]>() {
            @Override
            public void onChanged(int[] questionArray) {
                // Each factor is a single digit, so it indexes the digit images directly.
                question_number1.setImageResource(viewModel.getNumberArrayData()[questionArray[0]]);
                question_number2.setImageResource(viewModel.getNumberArrayData()[questionArray[1]]);
            }
        });
        viewModel.getResultData().observe(this, new Observer<int[]>() {
            @Override
            public void onChanged(int[] resultArray) {
                initResultView(resultArray);
            }
        });
    }

    @Override
    protected void initialize() {
        super.initialize();

        closeIcon = findViewById(R.id.close);

        question_number1 = findViewById(R.id.question_number1);
        question_number2 = findViewById(R.id.question_number2);

        user_result1 = findViewById(R.id.user_result1);
        user_result2 = findViewById(R.id.user_result2);

        result1_number1 = findViewById(R.id.result1_number1);
        result1_number2 = findViewById(R.id.result1_number2);

        result2_number1 = findViewById(R.id.result2_number1);
        result2_number2 = findViewById(R.id.result2_number2);

        result3_number1 = findViewById(R.id.result3_number1);
        result3_number2 = findViewById(R.id.result3_number2);

        result4_number1 = findViewById(R.id.result4_number1);
        result4_number2 = findViewById(R.id.result4_number2);

        result5_number1 = findViewById(R.id.result5_number1);
        result5_number2 = findViewById(R.id.result5_number2);

        result6_number1 = findViewById(R.id.result6_number1);
        result6_number2 = findViewById(R.id.result6_number2);

        result1_layout = findViewById(R.id.result1_layout);
        result2_layout = findViewById(R.id.result2_layout);
        result3_layout = findViewById(R.id.result3_layout);
        result4_layout = findViewById(R.id.result4_layout);
        result5_layout = findViewById(R.id.result5_layout);
        result6_layout = findViewById(R.id.result6_layout);

        question_number1.setColorFilter(0xFF396988);
        question_number2.setColorFilter(0xFF396988);
        user_result1.setColorFilter(0xFF396988);
        user_result2.setColorFilter(0xFF396988);

        result1_layout.setOnClickListener(this);
        result2_layout.setOnClickListener(this);
        result3_layout.setOnClickListener(this);
        result4_layout.setOnClickListener(this);
        result5_layout.setOnClickListener(this);
        result6_layout.setOnClickListener(this);
        closeIcon.setOnClickListener((view) -> {
            SoundManager.getInstance().playClick();
            finishFromClose();
        });

        // In air-test mode the screen reports success at once, as a correct answer would, and
        // closes without showing a question.
        if (DevelopAirTestPao.isAirTest()) {
            setResult(1);
            verifyResult(verifyParams.requestCode, 1, null);
            VerifyConfig.get().setLastUnLockTime(System.currentTimeMillis());
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the lock 500 ms after each resume; taps are only blocked in that window if a
        // check was still pending when the screen paused.
        KidsThreadUtil.executeMainDelay(() -> {
            checkLock = false;
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void finishFromClose() {
        // Drops a pending answer check so it cannot run after the screen has already reported -1.
        handler.removeCallbacksAndMessages(null);
        verifyResult(verifyParams.requestCode, -1, null);
        setResult(-1);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Skips screens that are already closing, so a back press cannot report -1 a second time.
        if (!isFinishing() && !isDestroyed()) {
            finishFromClose();
        }
    }

    private void initTitleView() {
        TextView titleView = findViewById(R.id.title);
        int titleKind = verifyParams.titleKind;
        // Kinds 3, 4 and 6 switch to the parent title; other kinds keep the text set in the
        // layout.
        if (titleKind != 0 && (titleKind == 3 || titleKind == 4 || titleKind == 6)) {
            titleView.setText(R.string.verify_google_title_parent);
        }
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the size check runs only after the first
                // layout pass.
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing() && !isDestroyed()) {
                    // A title that fits on one line is enlarged to 36 of AutoLayout's units, in
                    // pixels; a title that already wraps keeps its size.
                    if (titleView.getLineCount() <= 1) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f * AutoLayout.getUnitSize());
                    }
                }
            }
        });
    }

    /**
     * Expects six options below 100 and draws each as a tens digit and a ones digit: 56 shows as 5
     * and 6, and 9 as 0 and 9. New options mean a new question, so the previous answer shown in
     * the answer slots is hidden.
     */
    private void initResultView(int[] resultNumberArr) {
        result1_number1.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[0] / 10]);
        result1_number2.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[0] % 10]);

        result2_number1.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[1] / 10]);
        result2_number2.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[1] % 10]);

        result3_number1.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[2] / 10]);
        result3_number2.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[2] % 10]);

        result4_number1.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[3] / 10]);
        result4_number2.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[3] % 10]);

        result5_number1.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[4] / 10]);
        result5_number2.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[4] % 10]);

        result6_number1.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[5] / 10]);
        result6_number2.setImageResource(viewModel.getNumberArrayData()[resultNumberArr[5] % 10]);

        user_result1.setVisibility(View.GONE);
        user_result2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (!checkLock) {
            // Option layouts map in order to indices 0 to 5 of the current option array; while
            // there are no options yet, taps do nothing.
            int[] resultData = viewModel.getResultData().getValue();
            if (resultData != null) {
                if (v.getId() == R.id.result1_layout) {
                    showResult(resultData[0]);
                } else if (v.getId() == R.id.result2_layout) {
                    showResult(resultData[1]);
                } else if (v.getId() == R.id.result3_layout) {
                    showResult(resultData[2]);
                } else if (v.getId() == R.id.result4_layout) {
                    showResult(resultData[3]);
                } else if (v.getId() == R.id.result5_layout) {
                    showResult(resultData[4]);
                } else if (v.getId() == R.id.result6_layout) {
                    showResult(resultData[5]);
                }
            }
        }
    }

    // 显示计算结果
    private void showResult(int result) {
        // The chosen option is shown in the answer slots until initResultView hides them again
        // when the next options arrive.
        user_result1.setImageResource(viewModel.getNumberArrayData()[result / 10]);
        user_result2.setImageResource(viewModel.getNumberArrayData()[result % 10]);
        user_result1.setVisibility(View.VISIBLE);
        user_result2.setVisibility(View.VISIBLE);
        startCheck(result);
    }

    private void startCheck(int result) {
        // The lock is set before the delay so that taps during the 300 ms wait are ignored.
        checkLock = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewModel != null) {
                    int[] questionArr = viewModel.getQuestionData().getValue();
                    if (questionArr != null) {
                        verifyTimes++;
                        // The answer is correct when the option equals the product of the shown
                        // factors; for example, factors 7 and 8 need the option 56, in either
                        // factor order.
                        if (questionArr[0] * questionArr[1] == result) {
                            setResult(1);
                            verifyResult(verifyParams.requestCode, 1, null);
                            VerifyConfig.get().setLastUnLockTime(System.currentTimeMillis());
                            finish();
                        } else {
                            ToastUtil.toastShort(R.string.verify_google_check_failed);
                            // With a limit of 3, the first and second wrong answers each get a new
                            // question, and the third locks verification and reports 0.
                            if (verifyTimes >= VerifyConfig.get().getMaxErrorTime()) {
                                ToastUtil.toastLong(R.string.verify_fail_lock_tip);
                                VerifyConfig.get().lock();
                                setResult(0);
                                verifyResult(verifyParams.requestCode, 0, null);
                                finish();
                            } else {
                                if (viewModel != null) {
                                    // A wrong answer under the limit gets a fresh question and
                                    // options instead of a retry of the same one.
                                    viewModel.reset();
                                }
                            }
                        }
                        // Unlocks taps for the new question; after a success or a lock, the screen
                        // is already finishing.
                        checkLock = false;
                    }
                }
            }
        }, 300);
    }
}
