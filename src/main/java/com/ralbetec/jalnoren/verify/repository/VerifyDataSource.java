package com.ralbetec.jalnoren.verify.repository;

import com.ralbetec.jalnoren.verify.bean.VerifyDataBean;

/**
 *
 * <b>描述：</b><br>
 * 验证码数据的真正来源
 *
 *
 */
public interface VerifyDataSource {
    /**
     * 获取数据
     */
    VerifyDataBean getData();


    /**
     * 获取验证码数字数组
     */
    int[] getNumberArray();

    /**
     * 获取结果数组
     * @param variable 两个随机数
     */
    int[] getResultArray(int[] variable);
}
