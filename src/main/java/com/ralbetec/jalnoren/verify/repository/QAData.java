/*
 * Maps answer positions 0 to 5 to their view ids.
 */
package com.ralbetec.jalnoren.verify.repository;

import com.ralbetec.jalnoren.verify.R;

/**
 * 图片验证页六个答案位置的控件 id，顺序即答案序号；选中标记画在同一控件的背景上
 */
public interface QAData {
    int[] ANSWER_ID = new int[]{R.id.iv_answer_1, R.id.iv_answer_2, R.id.iv_answer_3,
            R.id.iv_answer_4, R.id.iv_answer_5, R.id.iv_answer_6};
    /**
     * This is the same array object as ANSWER_ID, not a copy.
     */
    int[] SELECT_ID = ANSWER_ID;
}
