/*
 * Collects up to four digits from keypad button ids and shows them as the view's text. It reports
 * the digits after every key press, with a flag that is true once four are entered.
 */
package com.ralbetec.jalnoren.verify.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralbetec.jalnoren.verify.R;

/**
 * 出生年份输入框：由数字键盘逐位输入，输满 4 位时回调输入结果
 */
public class VerifyInputTextView extends AppCompatTextView {

    private static final int MAX_LENGTH = 4;
    /**
     * Position in this array is the digit the key enters, zero to nine.
     */
    private static final int[] NUMBER_IDS = {R.id.layout_number_zero, R.id.layout_number_one,
            R.id.layout_number_two, R.id.layout_number_three, R.id.layout_number_four,
            R.id.layout_number_five, R.id.layout_number_six, R.id.layout_number_seven,
            R.id.layout_number_eight, R.id.layout_number_nine};

    public interface OnInputListener {
        void onInput(String inputResult, boolean isSuccess);
    }

    private final StringBuilder input = new StringBuilder();
    private OnInputListener onInputListener;

    public VerifyInputTextView(Context context) {
        this(context, null);
    }

    public VerifyInputTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    /**
     * @param viewId 被点击的数字键或删除键 id
     */
    public void inputTxt(int viewId) {
        if (viewId == R.id.layout_delete_input) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else {
            for (int i = 0; i < NUMBER_IDS.length; i++) {
                // A digit key is ignored once four digits are in.
                if (NUMBER_IDS[i] == viewId && input.length() < MAX_LENGTH) {
                    input.append(i);
                    break;
                }
            }
        }
        // The text refresh and callback run for every id, including delete, ignored or unknown
        // ones. E.g. pressing 1, 9, 9, 0 reports false three times, then "1990" with true, and a
        // fifth digit reports "1990" with true again.
        setText(input.toString());
        if (onInputListener != null) {
            onInputListener.onInput(input.toString(), input.length() == MAX_LENGTH);
        }
    }

    /**
     * Empties the digits without calling the listener.
     */
    public void clearInput() {
        input.setLength(0);
        setText("");
    }
}
