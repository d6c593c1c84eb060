/*
 * Shared constants for the verify screens. The keys below are the intent extra names that
 * VerifyView writes when it launches a screen. QUESTION has seven entries, the same as
 * QUESTION_MAX_IMAGE_NUM, and TOTAL_IMAGE_NUM equals seven squared.
 */
package com.ralbetec.jalnoren.verify.config;

public interface Config {
    String[] QUESTION = new String[]{"蔬菜", "水果", "饮料", "海洋生物", "陆地动物", "裤子", "裙子"};
    int MAX_RIGHT_NUM = 3;
    int QUESTION_MAX_IMAGE_NUM = 7;
    int ANSWER_SIZE = 6;
    int TOTAL_IMAGE_NUM = 49;

    /**
     * VerifyView.show passes these strings to putExtra, so renaming a value changes what the
     * launched screen has to read.
     */
    String IS_VERTICAL = "IS_VERTICAL";
    String CLOSE_ROTATE = "CLOSE_ROTATE";
    String TITLE_KIND = "TITLE_KIND";
    String VERIFY_TYPE = "VERIFY_TYPE";
    String REQUEST_CODE = "REQUEST_CODE";

    String FORCE_SHOW = "FORCE_SHOW";

    int SPE_SHOW_VOICE = -1;

    String COLOR1 = "#4C688E";
    String COLOR2 = "#FF5656";
    String COLOR3 = "#4C688E";
    String COLOR4 = "#FF5656";
}
