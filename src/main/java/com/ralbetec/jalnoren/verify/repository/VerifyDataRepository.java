/*
 * Builds the data for two local verification puzzles: a picture-click puzzle and a number-result
 * puzzle. Each getData call reuses one VerifyDataBean and runs its steps in a fixed order. It
 * picks two new question indexes, builds the colored prompt from Config.QUESTION, then fills the
 * shared answers list with two or three right pictures, pads it with wrong ones to six and
 * shuffles it. getResultArray returns eight numbers that hold the product and the sum of two
 * inputs, with distinct wrong values near the product filling the rest.
 */
package com.ralbetec.jalnoren.verify.repository;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.bean.Answer;
import com.ralbetec.jalnoren.verify.bean.VerifyDataBean;
import com.ralbetec.jalnoren.verify.config.Config;
import com.ralbetec.jalnoren.verify.utils.AnswerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <b>描述：</b><br>
 * 本地验证码数据来源
 *
 */
public class VerifyDataRepository implements VerifyDataSource {

    /**
     * Size of the array built by getResult: two right values plus six wrong ones.
     */
    private static final int NUMBER_RESULT = 8;

    /**
     * Shared by dealWithRightAnswer and dealWithSixAnswer; the same list instance is cleared and
     * handed to the bean on every getData call.
     */
    private List<Answer> answers = new ArrayList<>();
    /**
     * Created on the first getData call and reused afterwards; its current question indexes are
     * excluded when new ones are picked.
     */
    private VerifyDataBean data;
    /**
     * Created once by initColorSpan; spans 1 and 3 color the fixed text, spans 2 and 4 color the
     * two question words.
     */
    private ForegroundColorSpan mColorSpan1, mColorSpan2,mColorSpan3,mColorSpan4;
    /*图片*/
    final int[] numbers = new int[]{
            R.mipmap.number_0,
            R.mipmap.number_1,
            R.mipmap.number_2,
            R.mipmap.number_3,
            R.mipmap.number_4,
            R.mipmap.number_5,
            R.mipmap.number_6,
            R.mipmap.number_7,
            R.mipmap.number_8,
            R.mipmap.number_9,
    };


    public VerifyDataRepository(Application application) {

    }


    /**
     * 处理本地答案数组
     */
    private void dealWithLocalAnswer() {
        // Clearing first keeps repeated calls from growing the list past six entries.
        answers.clear();
        //正确答案（随机2或3张）
        dealWithRightAnswer();
        //补足到6张
        dealWithSixAnswer();
    }

    /**
     * 处理本地问题
     */
    private void dealWithLocalQuestion() {
        // Reads the indexes that dealWithQuestionIndex just set, so that method must run first.
        int index1 = data.getQuestionIndex1();
        int index2 = data.getQuestionIndex2();
        //前缀（“请点击下图中所有的”，9个字）+ 问题1 + “和” + 问题2
        String  mQuestion1=Config.QUESTION[index1];
        String  mQuestion2=Config.QUESTION[index2];
        String prefix = "请点击下图中所有的"+mQuestion1+"和"+mQuestion2;
        SpannableString spanStr= new SpannableString(prefix);
        //问题1的文字长度
        int mQuestion=mQuestion1.length();
        // The span ends below depend on the prefix being exactly 9 characters.
        int num=prefix.length();
        spanStr.setSpan(mColorSpan1, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Example: a 2-character question 1 gives ranges 0 to 9 for the prefix, 9 to 11 for
        // question 1, 11 to 12 for the joining character and 12 to the end for question 2.
        spanStr.setSpan(mColorSpan2, 9, 9+mQuestion, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(mColorSpan3, 9+mQuestion, 9+mQuestion+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(mColorSpan4, 9+mQuestion+1, num, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        data.setText(spanStr);

    }

    /**
     * 1/随机选取两个问题索引（排除上一次的两个）
     */
    private void dealWithQuestionIndex() {
        //随机选取索引
        List<Integer> list = new ArrayList<>();

        // Keeps every question index except the bean's current two; list.get(1) below needs at
        // least two left.
        for (int i = 0; i < Config.QUESTION.length; i++) {
            if (i != data.getQuestionIndex1() && i != data.getQuestionIndex2()) {
                list.add(i);
            }
        }
        // Shuffling and then taking the first two gives two distinct random indexes.
        Collections.shuffle(list);
        // 正确答案索引1
        data.setQuestionIndex1(list.get(0));
        // 正确答案索引2
        data.setQuestionIndex2(list.get(1));
    }


    /**
     * 2/处理正确答案（2或3张）
     */
    private void dealWithRightAnswer() {
        // The clock chooses the split. An even millisecond value gives one picture per question,
        // two in total. An odd one uses the parity of the seconds: for 12345 ms, 12345 / 1000 % 2
        // is 0, so a = 1 and b = 2, three in total.
        long millis = System.currentTimeMillis();
        int a = 0, b = 0 ;
        if (millis % 2 == 0) {
            a = 1;
            b = 1;
        } else {
            a = (int) (millis / 1000 % 2 + 1);
            b = 3 - a;
        }
        data.setRightNumber(a + b);
        answers.addAll(AnswerHelper.getRightList(a,data.getQuestionIndex1()));
        answers.addAll(AnswerHelper.getRightList(b,data.getQuestionIndex2()));
    }

    /**
     * 3/用随机错误答案补足6张并打乱
     */
    private void dealWithSixAnswer() {
        // This is 4 when two right pictures were added and 3 when three were added.
        int num=6-answers.size();
        List<Integer> wrongNum=new ArrayList<>();
        // Indexes 0 to 48 form seven blocks of seven; the blocks of both chosen questions are
        // dropped, which leaves 35 candidates when both blocks lie inside that range.
        for (int i=0;i<49;i++){
            if (AnswerHelper.isWrongNum(i,data.getQuestionIndex1(),data.getQuestionIndex2())){
                wrongNum.add(i);
            }
        }
        answers.addAll(AnswerHelper.getWrongList(wrongNum,num));
        // Shuffling the whole list spreads the right pictures among the wrong ones.
        Collections.shuffle(answers);
    }

    private ForegroundColorSpan getForegroundColorSpan(String colorString) {
        return new ForegroundColorSpan(Color.parseColor(colorString));
    }


    /**
     * 结果
     *
     * @param variable 两个随机数
     * @return 答案
     */
    private int[] getResult(int[] variable) {
        // variable must hold at least two numbers.
        int[] result = new int[NUMBER_RESULT];
        //两个随机数相乘
        int answer1 = variable[0] * variable[1];
        //相乘结果放置的位置（前6个中随机）
        int answer1PlaceResultIndex = (int) (Math.random() * (NUMBER_RESULT - 2));
        //两个随机数相加
        int answer2 = variable[0] + variable[1];
        //相加结果放置的位置
        int answer2PlaceResultIndex = (int) (Math.random() * (NUMBER_RESULT - 3));
        // 与相乘结果位置重合或在其后时后移一位
        if (answer2PlaceResultIndex >= answer1PlaceResultIndex) {
            answer2PlaceResultIndex += 1;
        }
        //上下浮动区间
        int answerToTenUp = answer1 + 10;
        int answerToTenDown = answer1 - 10;
        if (answerToTenDown <1) {
            answerToTenDown = 1;
        }
        if (answerToTenUp >99){
            answerToTenUp=99;
        }
        //生成错误答案
        List<Integer> wrongResult=new ArrayList<>();
        for (int i=answerToTenDown;i<=answerToTenUp;i++){
            //排除正确结果
            if (i!=answer1&&i!=answer2){
                wrongResult.add(i);
            }
        }

        for (int i=0;i<NUMBER_RESULT;i++){
            if (answer1PlaceResultIndex==i){
                result[i]=answer1;
            }else if (answer2PlaceResultIndex==i){
                result[i]=answer2;
            }else {
                // A random pick is removed after use, so no wrong value appears twice.
                int index=(int) (Math.random()*wrongResult.size());
                result[i]=wrongResult.get(index);
                wrongResult.remove(index);
            }
        }
        return result;
    }

    /**
     * The null checks make each span get created once per repository.
     */
    private void initColorSpan(){
        if (mColorSpan1 == null) {
            mColorSpan1 = getForegroundColorSpan("#4C688E");//前缀
        }
        if(mColorSpan2==null){
            mColorSpan2 = getForegroundColorSpan("#FF5656");//问题1（正确答案）
        }
        if(mColorSpan3==null){
            mColorSpan3 = getForegroundColorSpan("#4C688E");//连接字“和”
        }
        if(mColorSpan4==null){
            mColorSpan4 = getForegroundColorSpan("#FF5656");//问题2（正确答案）
        }
    }

    @Override
    public VerifyDataBean getData() {
        if (data == null) {
            data = new VerifyDataBean();
        }
        // Both the list and the bean are reset before a new puzzle is built into them.
        answers.clear();
        data.clear();
        initColorSpan();
        //问题和答案的处理
        dealWithQuestionIndex();
        dealWithLocalQuestion();
        dealWithLocalAnswer();
        data.setAnswerList(answers);
        return data;
    }

    @Override
    public int[] getNumberArray() {
        // Returns the field array itself, so callers share it.
        return numbers;
    }

    @Override
    public int[] getResultArray(int[] variable) {
        return getResult(variable);
    }


}
