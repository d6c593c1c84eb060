/*
 * Describes one image-verification question: two category indexes, its display text, how many
 * answers are right, and the answer list that callers fill in.
 */
package com.ralbetec.jalnoren.verify.bean;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道图片验证题：两个题目类别、题目文字、正确答案个数和六个答案
 */
public class VerifyDataBean {
    /**
     * -1 marks a category index that was never set.
     */
    private int questionIndex1 = -1;
    private int questionIndex2 = -1;
    private SpannableString text;
    private int rightNumber;
    /**
     * Stored by reference: setAnswerList keeps the caller's list and getAnswerList hands back the
     * live list, so edits made through either one show up here.
     */
    private List<Answer> answerList = new ArrayList<>();

    public int getQuestionIndex1() {
        return questionIndex1;
    }

    public void setQuestionIndex1(int questionIndex1) {
        this.questionIndex1 = questionIndex1;
    }

    public int getQuestionIndex2() {
        return questionIndex2;
    }

    public void setQuestionIndex2(int questionIndex2) {
        this.questionIndex2 = questionIndex2;
    }

    public SpannableString getText() {
        return text;
    }

    public void setText(SpannableString text) {
        this.text = text;
    }

    public int getRightNumber() {
        return rightNumber;
    }

    public void setRightNumber(int rightNumber) {
        this.rightNumber = rightNumber;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    /**
     * 清空本题内容；上一题的类别保留，用于出下一题时避开
     */
    public void clear() {
        text = null;
        rightNumber = 0;
        // A new list replaces the old one instead of emptying it, so a list fetched earlier with
        // getAnswerList keeps its answers.
        answerList = new ArrayList<>();
    }
}
