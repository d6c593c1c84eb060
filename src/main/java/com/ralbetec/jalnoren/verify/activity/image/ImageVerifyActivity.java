/*
 * Runs a picture-question screen. It inflates a landscape or portrait layout, binds the answer
 * images and their selection frames, and draws whatever ImageVerifyViewModel publishes through
 * LiveData. Answer taps go to viewModel.clickAnswer. The model replies through currentClick (mark
 * a correct pick), refreshData (reset the frames and block taps briefly) and selectedSuccess
 * (finish with result 1, or lock and finish with 0). Close and the outer mask finish with -1.
 * Until isCanClickBtnAndExitActivity turns true, answer taps and exits are ignored; once
 * exitVerify has run, isfinish stops all further click handling.
 */
package com.ralbetec.jalnoren.verify.activity.image;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.service.api.develop.DevelopAirTestPao;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sound.SoundManager;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.ViewModelActivity;
import com.ralbetec.jalnoren.verify.bean.TitleBean;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.repository.QAData;
import com.ralbetec.jalnoren.verify.utils.AutoLayoutBuilder;

import java.util.ArrayList;
import java.util.List;

public class ImageVerifyActivity extends ViewModelActivity<ImageVerifyViewModel> implements View.OnClickListener {
    /**
     * Set by exitVerify just before finish; onClick returns early once it is true, so late taps
     * cannot start a second exit.
     */
    private boolean isfinish;
    private RelativeLayout mRlRootView;
    private RelativeLayout mRlMark;
    private RelativeLayout mRlVerifyBg;
    private ImageView mIvCloseBtn;
    private ImageView mIvParentTitle;
    private ImageView mIvNetTitle;
    private TextView mTvPayBannerTitle;
    private TextView mTvQuestion;
    private ImageView mIvRefreshBtn;

    /**
     * Answer images in QAData.ANSWER_ID order, so index i here matches index i of the model's
     * answer list and of mSelectList.
     */
    private List<ImageView> mAnswerList;
    /**
     * Selection frames in QAData.SELECT_ID order; the observers index them by the same position as
     * mAnswerList.
     */
    private List<ImageView> mSelectList;

    /**
     * Gate for answer taps, the close button's press effect and exitVerify. It turns true one
     * second after initialize, or at once in debug or air-test mode.
     */
    private boolean isCanClickBtnAndExitActivity;
    /**
     * Cleared for one second after each refresh, so the refresh button's touch listener swallows
     * repeat presses.
     */
    private boolean isRefreshCanClick = true;


    /**
     * Asks the model for a new question, then blocks the refresh button; the re-enable is posted
     * to the main thread 1000 ms later.
     */
    private void delayClick() {
        try {
            if (viewModel != null) {
                viewModel.refresh();
            }
            isRefreshCanClick = false;
            KidsThreadUtil.executeMainDelay(() -> isRefreshCanClick = true, 1000L);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }


    /**
     * The bean's fields are not read; any non-null title shows the pay banner text.
     */
    private void handlerTitle(TitleBean bean) {
        showBannerTitle();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        mRlMark.setOnClickListener(this);
        mRlVerifyBg.setOnClickListener(this);
        mIvCloseBtn.setOnClickListener(this);
        mIvRefreshBtn.setOnClickListener(this);
        // Returning true while the gate is closed consumes the touch, so neither the press scaling
        // nor onClick runs. Returning false otherwise still lets the click listener fire.
        mIvCloseBtn.setOnTouchListener((view, event) -> {
            if (!isCanClickBtnAndExitActivity) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
            return false;
        });

        // Refresh is started here on ACTION_UP or ACTION_CANCEL, not in onClick, which has no
        // branch for this id. A cancelled press therefore also refreshes.
        mIvRefreshBtn.setOnTouchListener((view, event) -> {
            if (!isRefreshCanClick) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                //刷新
                delayClick();
            }
            return false;
        });

        for (ImageView view : mAnswerList) {
            view.setOnClickListener(this);
        }

        // In debug builds a jump button is shown that opens the gate and exits with result 1.
        if (BBHelper.isDebug()) {
            Button jumpButton = ((Button) findViewById(R.id.iv_jump_btn));
            if (jumpButton != null) {
                jumpButton.setVisibility(View.VISIBLE);
                isCanClickBtnAndExitActivity = true;
                jumpButton.setOnClickListener(v ->
                        exitVerify(1));
            }
        }

        // In air-test mode the gate is forced open and the screen exits with result 1 during
        // setup.
        if(DevelopAirTestPao.isAirTest()){
            isCanClickBtnAndExitActivity = true;;
            exitVerify(1);
        }
    }


    private void showBannerTitle() {
        mTvPayBannerTitle.setVisibility(View.VISIBLE);
        mTvPayBannerTitle.setText(getString(R.string.verify_title_pay_banner));
    }

    private void showNetTitle(int resId) {
        mIvNetTitle.setVisibility(View.VISIBLE);
        mIvNetTitle.setImageResource(resId);
    }

    private void showParentTitle(int resId) {
        mIvParentTitle.setVisibility(View.VISIBLE);
        mIvParentTitle.setImageResource(resId);
    }

    private void startAnimation(ImageView targetView, String res) {
        // Looks up the drawable by its name at runtime; res is the name supplied by the answer's
        // getDrawableId.
        int id = getResources().getIdentifier(res, "drawable", this.getPackageName());
        targetView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), id));
        // Scales from 10% to 110% of size around the view's centre over 150 ms, so each new answer
        // pops in.
        ScaleAnimation animation = new ScaleAnimation(0.1f, 1.1f, 0.1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        targetView.startAnimation(animation);
    }


    /**
     * Does nothing until the gate opens. The results used here are 1 for passed, 0 for failed and
     * locked, and -1 for closed by the user. The same value goes to setResult and to verifyResult
     * along with the request code from verifyParams.
     */
    public void exitVerify(int result) {
        if (!isCanClickBtnAndExitActivity) {
            return;
        }
        isfinish = true;
        setResult(result);
        verifyResult(verifyParams.requestCode, result, null);
        finish();
    }

    @Override
    protected int getLayout() {
        // Chooses the layout by the current orientation; both layouts need every view id looked up
        // in initialize, since the listeners are set without null checks.
        return AutoLayoutBuilder.get().isOrientationLandscape(this) ? R.layout.verify_activity_lanscape : R.layout.verify_activity_portrait;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
    }

    @Override
    protected void initData() {
        // Launch parameters are copied into the model before loadData, because loadData builds the
        // title from the kind.
        viewModel.setKind(verifyParams.titleKind);
        viewModel.setVerifyType(verifyParams.verifyType);
        viewModel.setRequestCode(verifyParams.requestCode);
        viewModel.loadData();
    }

    @Override
    protected void initObserve() {
        super.initObserve();
        viewModel.getTextData().observe(this, sp -> {
            mTvQuestion.setVisibility(View.VISIBLE);
            mTvQuestion.setText(sp);
        });
        // Assumes the answer data has at least as many entries as mAnswerList; entry i fills view
        // i.
        viewModel.getAnswerData().observe(this, answers -> {
            for (int position = 0; position < mAnswerList.size(); position++) {
                startAnimation(mAnswerList.get(position),
                        answers.get(position).getDrawableId());
            }
        });

        // Fires for a correct pick that does not yet complete the question. Its frame is shown as
        // selected and its image stops taking clicks, so the same answer cannot be counted twice.
        viewModel.getCurrentClick().observe(this, position -> {
            if (mSelectList != null && mSelectList.get(position) != null) {
                mSelectList.get(position).setVisibility(View.VISIBLE);
                mSelectList.get(position).setBackgroundResource(R.mipmap.bg_answer_select_world);
            }

            if (mAnswerList != null && mAnswerList.get(position) != null) {
                mAnswerList.get(position).setClickable(false);
            }
        });

        // false means the wrong-pick limit was reached. The toast shows the lock time in whole
        // minutes by integer division (300000 ms shows 5, 90000 ms shows 1), and
        // VerifyConfig.lock() runs before exiting with 0.
        viewModel.getSelectedSuccess().observe(this, success -> {
            if (success) {
                exitVerify(1);
            } else {
                ToastUtil.showToastLong(getString(R.string.verify_fail_lock_toast,
                        VerifyConfig.get().getLockMaxTime() / (60 * 1000L)));
                VerifyConfig.get().lock();
                exitVerify(0);
            }
        });
        // After a new question, every frame returns to the normal background and every answer,
        // including ones disabled by earlier correct picks, is untappable for 1000 ms and then
        // tappable again.
        viewModel.getRefreshData().observe(this, aBoolean -> {
            for (ImageView view : mSelectList) {
                view.setBackgroundResource(R.mipmap.verify_bg_answer_image_normal);
            }
            for (ImageView view : mAnswerList) {
                view.setClickable(false);
            }
            KidsThreadUtil.executeMainDelay(() -> {
                for (ImageView view : mAnswerList) {
                    view.setClickable(true);
                }
            }, 1000);

        });
        viewModel.getTitleData().observe(this, titleBean -> {
            if (titleBean != null) {
                handlerTitle(titleBean);
            }
        });
    }


    @Override
    protected void initialize() {
        super.initialize();
        mRlRootView = findViewById(R.id.rl_rootview);
        mRlMark = (RelativeLayout) findViewById(R.id.rl_mark);
        mRlVerifyBg = (RelativeLayout) findViewById(R.id.iv_verify_bg);
        mIvCloseBtn = (ImageView) findViewById(R.id.iv_close_btn);
        mIvParentTitle = (ImageView) findViewById(R.id.iv_title_parent);
        mIvNetTitle = (ImageView) findViewById(R.id.iv_title_net);
        mTvPayBannerTitle = (TextView) findViewById(R.id.tv_title_paybanner);
        mTvQuestion = (TextView) findViewById(R.id.tv_question);
        mIvRefreshBtn = (ImageView) findViewById(R.id.iv_refresh_btn);

        //答案View
        mAnswerList = new ArrayList<>();

        // Opens the gate after one second; until then answer taps, the close press effect and
        // exitVerify are all ignored.
        KidsThreadUtil.executeMainDelay(() -> isCanClickBtnAndExitActivity = true, 1000);
        // Views are collected in ANSWER_ID order, which clickAnswer relies on to map a view id
        // back to a position.
        for (int id : QAData.ANSWER_ID) {
            ImageView view = findViewById(id);
            mAnswerList.add(view);
        }
        mSelectList = new ArrayList<>();
        for (int id : QAData.SELECT_ID) {
            ImageView view = findViewById(id);
            mSelectList.add(view);
        }
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        if (isfinish) return;
        int id = v.getId();
        int id1 = v.getId();
        // Close plays a click sound and then exits with -1, while the mask exits with -1 silently;
        // exitVerify still drops both while the gate is closed.
        if (id1 == R.id.iv_close_btn) {
            SoundManager.getInstance().playClick();
            exitVerify(-1);
        }else if(id1 == R.id.rl_mark){
            exitVerify(-1);
        }else if (id1 == R.id.iv_answer_1 || id1 == R.id.iv_answer_2
                || id1 == R.id.iv_answer_3 || id1 == R.id.iv_answer_4
                || id1 == R.id.iv_answer_5 || id1 == R.id.iv_answer_6) {
            // Answers are forwarded only after the gate opens; the model turns the view id into a
            // position.
            if (isCanClickBtnAndExitActivity) {
                viewModel.clickAnswer(id);
            }
        }

    }
}
