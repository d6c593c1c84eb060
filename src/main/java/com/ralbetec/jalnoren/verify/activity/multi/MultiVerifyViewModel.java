/*
 * Produces the multiplication questions for the check screen. The numbers 4 to 45 are treated as
 * cells of a triangle laid out in rows. Each number that is kept is decoded into a row and a
 * position within that row, and these become the two factors. Numbers are drawn at random without
 * repeats, and the pool is refilled once it runs out. After each question the data source supplies
 * answer options for the factors, and both are published as LiveData arrays that the screen
 * observes.
 */
package com.ralbetec.jalnoren.verify.activity.multi;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ralbetec.jalnoren.verify.repository.VerifyDataRepository;
import com.ralbetec.jalnoren.verify.repository.VerifyDataSource;

import java.util.ArrayList;

public class MultiVerifyViewModel extends AndroidViewModel {

    /**
     * Holds the two factors, each between 3 and 9, in random order.
     */
    private final MutableLiveData<int[]> questionData = new MutableLiveData<>();
    private final MutableLiveData<int[]> resultData = new MutableLiveData<>();
    private int[] numberArrayData;
    private ArrayList<Integer> questionList;
    private final VerifyDataSource source;

    public MultiVerifyViewModel(@NonNull Application application) {
        super(application);
        source = new VerifyDataRepository(application);
        initData();
    }

    /**
     * 初始化
     */
    private void initData() {
        numberArrayData = source.getNumberArray();
        questionList = new ArrayList<>();
    }

    /**
     * 初始化题目可用的数，排除不符合条件的数
     */
    private void initQuestionNumbers() {
        // Numbers 4 to 45 fill rows 3 to 9 of a triangle in which row r runs from r(r-1)/2+1 to
        // r(r+1)/2, and rounding sqrt(2i) gives the row. The first two positions of each row are
        // skipped, so every factor is at least 3 and 28 numbers remain. For example, 4 is position
        // 1 of row 3 and is dropped, while 6 is position 3 of row 3 and is kept.
        for (int i = 4; i <= 45; i++) {
            int lineSize = (int) (Math.sqrt(i * 2) + 0.5);
            int tmpResult = lineSize * (lineSize - 1) / 2;
            if (i != tmpResult + 1 && i != tmpResult + 2) {
                questionList.add(i);
            }
        }
    }

    /**
     * 生成结果选项
     */
    private void resetOption() {
        if (questionData.getValue() != null && questionData.getValue().length == 2) {
            // Options are regenerated only for a complete two-factor question.
            resultData.setValue(source.getResultArray(questionData.getValue()));
        }
    }

    /**
     * 生成题目
     */
    private void resetQuestion() {
        if (questionList.size() == 0) {
            return;
        }
        // The drawn number is removed so it is not asked again until the pool is refilled.
        int randomIndex = (int) (Math.random() * questionList.size());
        int number = questionList.get(randomIndex);
        //去除已使用题目
        questionList.remove(randomIndex);

        // Decodes the number into a row and a position, with index = row - (row(row+1)/2 -
        // number). For example, 43 gives row 9, then 45 - 43 = 2, so the index is 7 and the
        // factors are 9 and 7.
        int lineSize = (int) (Math.sqrt(number * 2) + 0.5);
        int tmpResult = lineSize * (lineSize + 1) / 2;
        int index = lineSize - (tmpResult - number);
        if (((int) (Math.random() * 2)) == 0) { //随机交换两个因数的顺序
            int tmp = lineSize;
            lineSize = index;
            index = tmp;
        }
        questionData.setValue(new int[]{lineSize, index});
    }

    public int[] getNumberArrayData() {
        return numberArrayData;
    }

    public MutableLiveData<int[]> getQuestionData() {
        return questionData;
    }

    public MutableLiveData<int[]> getResultData() {
        return resultData;
    }

    /**
     * 重置，包括重置题目和结果选项
     */
    public void reset() {
        // The pool starts empty and is refilled once all 28 numbers have been drawn, so a question
        // repeats only after the whole set has been used.
        if (questionList.isEmpty()) {
            initQuestionNumbers();
        }
        resetQuestion();
        resetOption();
    }

    /**
     * 根据标题处理声音，当前为空实现
     */
    public void dealSoundWithTitle(int kind) {
    }
}
