/*
 * Turns picture indexes into Answer objects for the click puzzle. Pictures come in blocks of seven
 * per question type, so type t owns indexes 7t to 7t + 6. getRightList picks distinct random
 * indexes from one block, isWrongNum tests that an index lies outside both chosen blocks, and
 * getWrongList draws distinct indexes from the caller's candidates. Each Answer's drawable name is
 * the prefix followed by its index.
 */
package com.ralbetec.jalnoren.verify.utils;

import com.ralbetec.jalnoren.verify.bean.Answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: 加载答案工具类
 */
public class AnswerHelper {
    private static final String TAG = "AnswerHelper";
    /**
     *
     * @param imageType 对应图片类型的数字
     */
    private static String getImagePathWithNum(int imageType){
        //类型
        String prefix="ic_verify_";
        // Example: index 15 yields "ic_verify_15".
        return prefix+imageType;
    }

    /**
     *
     * @param rightNumber 正确答案需要几个
     * @param type 答案对应的类型
     */
    public static List<Answer> getRightList(int rightNumber, int type){
        List<Answer> rightAnswers=new ArrayList<>();
        //随机正确答案
        List<Integer> indexList=new ArrayList<>();
        // Shuffling offsets 0 to 6 and taking the first rightNumber gives distinct pictures, so
        // rightNumber must not exceed 7.
        for (int i=0;i<7;i++){
            indexList.add(i);
        }
        Collections.shuffle(indexList);
        //正确答案位置
        for (int i=0;i<rightNumber;i++){
            // Example: type 2 with offset 3 gives index 17.
            int index=indexList.get(i)+(type*7);
            Answer answer=new Answer(true);
            answer.setIndex(index);
            answer.setDrawableId(getImagePathWithNum(index));
            rightAnswers.add(answer);
        }
        return rightAnswers;
    }

    /**
     * 获取错误答案
     * @param list 错误答案的索引
     * @param count 需要的数量
     */
    public static List<Answer> getWrongList(List<Integer> list, int count){
        List<Answer> wrongAnswers=new ArrayList<>();
        // Shuffles the caller's list in place; count must not exceed its size.
        Collections.shuffle(list);
        for (int i=0;i<count;i++){
            Answer answer=new Answer(false);
            int index=list.get(i);
            answer.setIndex(index);
            answer.setDrawableId(getImagePathWithNum(index));
            wrongAnswers.add(answer);
        }
        return wrongAnswers;
    }

    /**
     * 判断是否为错误答案的索引
     * @param num 图片索引
     * @param type1
     * @param type2
     */
    public static boolean isWrongNum(int num,int type1,int type2){
        // Example: with types 1 and 3, index 9 lies in block 7 to 13, so it is not a wrong answer;
        // index 20 lies in neither block, so it is.
        boolean flag1=num>=(type1*7)&&num<(type1*7+7);
        boolean flag2=num>=(type2*7)&&num<(type2*7+7);
        return !flag1&&!flag2;
    }
}
