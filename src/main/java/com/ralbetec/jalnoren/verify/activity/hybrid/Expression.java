/*
 * Holds one mixed arithmetic question as three operands and its answer; all values are fixed at
 * construction and only read afterwards.
 */
package com.ralbetec.jalnoren.verify.activity.hybrid;

/**
 * 混合运算题：三个个位数和正确结果
 */
public class Expression {
    private final int questionNumber1;
    private final int questionNumber2;
    private final int questionNumber3;
    /**
     * The answer is stored as given; this class neither computes it nor checks it against the
     * operands.
     */
    private final int result;

    public Expression(int questionNumber1, int questionNumber2, int questionNumber3, int result) {
        this.questionNumber1 = questionNumber1;
        this.questionNumber2 = questionNumber2;
        this.questionNumber3 = questionNumber3;
        this.result = result;
    }

    public int getQuestionNumber1() {
        return questionNumber1;
    }

    public int getQuestionNumber2() {
        return questionNumber2;
    }

    public int getQuestionNumber3() {
        return questionNumber3;
    }

    public int getResult() {
        return result;
    }
}
