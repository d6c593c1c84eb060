/*
 * Holds the state of one picture-question session and publishes it to the screen through LiveData.
 * loadData is called after the three setters; it posts the title and the first question.
 * clickAnswer maps a tapped view id to a position and scores it against the current
 * VerifyDataBean. Correct picks add up until they equal the question's right-answer count, which
 * posts success. A wrong pick resets that count, raises a wrong-pick total kept across new
 * questions, and then either posts failure at the configured limit or draws a new question.
 */
package com.ralbetec.jalnoren.verify.activity.image;

import android.app.Application;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalnoren.utils.KidsSoundUtil;
import com.ralbetec.android.base.util.L;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.bean.Answer;
import com.ralbetec.jalnoren.verify.bean.TitleBean;
import com.ralbetec.jalnoren.verify.bean.VerifyDataBean;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.repository.QAData;
import com.ralbetec.jalnoren.verify.repository.VerifyDataRepository;
import com.ralbetec.jalnoren.verify.repository.VerifyDataSource;

import java.util.List;

public class ImageVerifyViewModel extends AndroidViewModel {

    private static final String TAG = "ImageVerifyViewModel";

    //答对次数
    private int selectRightTime = 0;

    //选中错误题次数
    private int selectWrongTime = 0;

    //kind 解锁类型
    private int kind;

    private int requestCode;

    //数据源
    private final VerifyDataSource source;
    /**
     * The current question, replaced by each initQuestionAndAnswers call; clickAnswer reads it, so
     * loadData has to run before any tap.
     */
    private VerifyDataBean mData;


    /**
     * 问题
     */
    private final MutableLiveData<SpannableString> textData = new MutableLiveData<>();
    /**
     * 答案列表
     */
    private final MutableLiveData<List<Answer>> answerData = new MutableLiveData<>();

    /**
     * true when every needed right answer is picked, false when the wrong-pick limit is hit; the
     * screen exits in both cases.
     */
    private final MutableLiveData<Boolean> selectedSuccess = new MutableLiveData<>();

    private int verifyType;

    /**
     * Position of a correct pick that has not yet completed the question.
     */
    private final MutableLiveData<Integer> currentClick = new MutableLiveData<>();
    /**
     * Set after every new question, whether it came from a wrong pick or a refresh; only the event
     * matters, since the value is always true.
     */
    private final MutableLiveData<Boolean> refreshData = new MutableLiveData<>();
    private final MutableLiveData<TitleBean> titleData = new MutableLiveData<>();

    public ImageVerifyViewModel(@NonNull Application application) {
        super(application);
        source = new VerifyDataRepository(application);
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 分发处理标题控件
     */
    private void dealWithKind() {
        // Only the kind is put into the bean.
        TitleBean bean = new TitleBean();
        bean.setType(kind);
        titleData.setValue(bean);
    }

    private void dealSoundWithTitle() {

    }

    private void initQuestionAndAnswers() {
        // Correct picks restart from zero for each new question; the wrong-pick total is not reset
        // here.
        selectRightTime = 0;
        mData = source.getData();
        answerData.setValue(mData.getAnswerList());
        textData.setValue(mData.getText());
    }

    /**
     * Example: with getRightNumber() of 2, the first correct pick plays the right sound and marks
     * that position, and the second posts success without the sound.
     */
    private void selectRightAnswer(int position){
        selectRightTime++;
        if (selectRightTime == mData.getRightNumber()) {
            L.e(TAG,"selectRightAnswer: 全答对了");
            selectedSuccess.setValue(true);
        } else {
            KidsSoundUtil.getInstance().play(R.raw.unlock_right);
            currentClick.setValue(position);
        }
    }

    private void selectWrongAnswer() {
        //选中了错误答案，记录并提示
        KidsSoundUtil.getInstance().play(R.raw.unlock_wrong);
        // Wrong picks add up for the life of this model; with getMaxErrorTime() of 3, the first
        // two wrong picks draw new questions and the third posts false.
        selectWrongTime++;
        selectRightTime = 0;
        if (selectWrongTime >= VerifyConfig.get().getMaxErrorTime()) {
            //锁住
            selectedSuccess.setValue(false);
        } else {
            //重新出题
            initQuestionAndAnswers();
            //答案位置刷新
            refreshData.setValue(true);
        }
    }

    public void clickAnswer(int id) {
        // Linear search over ANSWER_ID; the last match wins, and position stays 0 when nothing
        // matches.
        int position = 0;
        for (int i = 0; i < QAData.ANSWER_ID.length; i++) {
            if (id == QAData.ANSWER_ID[i]){
                position = i;
            }
        }
        // Indexing assumes the answer list is in the same order as ANSWER_ID.
        Answer a = mData.getAnswerList().get(position);
        if (a.isRight()) {
            //正确
           selectRightAnswer(position);
        } else {
            //选中了错误答案，记录并提示
            selectWrongAnswer();
            L.e(TAG,"clickAnswer: 错误答案");
        }
    }

    public MutableLiveData<Boolean> getSelectedSuccess() {
        return selectedSuccess;
    }

    public MutableLiveData<SpannableString> getTextData() {
        return textData;
    }

    public MutableLiveData<List<Answer>> getAnswerData() {
        return answerData;
    }

    public MutableLiveData<Integer> getCurrentClick() {
        return currentClick;
    }

    public MutableLiveData<Boolean> getRefreshData() {
        return refreshData;
    }

    public MutableLiveData<TitleBean> getTitleData() {
        return titleData;
    }

    /**
     * initQuestionAndAnswers sets mData, which clickAnswer needs.
     */
    public void loadData() {
        dealWithKind();
        dealSoundWithTitle();
        initQuestionAndAnswers();
    }

    /**
     * Unlike a wrong pick, refresh leaves selectWrongTime unchanged, so refreshing does not clear
     * the wrong-pick total.
     */
    public void refresh() {
        KidsSoundUtil.getInstance().play(R.raw.unlock_refresh);
        initQuestionAndAnswers();
        refreshData.setValue(true);
    }
}
