/*
 * Holds the current question for the hybrid check as LiveData and generates each one as a*b+c with
 * a two-digit result. A question exists from construction, and reset replaces it. The activity
 * observes the LiveData to redraw the digits and reads its value to grade input.
 */
package com.ralbetec.jalnoren.verify.activity.hybrid;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ralbetec.jalnoren.verify.R;

import java.util.Random;

public class HybridVerifyViewModel extends AndroidViewModel {
	/**
	 * 数字的Res
	 */
	private static final int[] numbers = new int[]{
			R.mipmap.number_0,
			R.mipmap.number_1,
			R.mipmap.number_2,
			R.mipmap.number_3,
			R.mipmap.number_4,
			R.mipmap.number_5,
			R.mipmap.number_6,
			R.mipmap.number_7,
			R.mipmap.number_8,
			R.mipmap.number_9
	};
	/**
	 * 表达式数据
	 */
	private final MutableLiveData<Expression> expression = new MutableLiveData<>();

	public HybridVerifyViewModel(@NonNull Application application) {
		super(application);
		initData();
	}

	private void initData() {
		expression.setValue(getMiddleExpr());
	}


	public void dealSoundWithTitle(int titleType) {
	}

	@NonNull
	public int[] getNumberArrayData() {
		return numbers;
	}

	public MutableLiveData<Expression> getQuestionData() {
		return expression;
	}

	/**
	 * 生成中等难度的等式
	 */
	private Expression getMiddleExpr() {
		int number1;
		int number2;
		int number3;
		int result;
		do {
			// The first factor is 2–3, the second 2–5 and the addend 4–9, so results reach at most
			// 3*5+9 = 24. Draws below 10, such as 2*2+4 = 8, are retried.
			number1 = new Random().nextInt(2) + 2;
			number2 = new Random().nextInt(4) + 2;
			number3 = new Random().nextInt(6) + 4;
			result = number1 * number2 + number3;
		} while (result < 10);
		return new Expression(number1, number2, number3, result);
	}

	public void reset() {
		expression.setValue(getMiddleExpr());
	}
}
