/*
 * Runs a math check where the user types the answer to a generated expression on a ten-key pad.
 * The view model supplies the Expression through LiveData, and the observer draws its three
 * digits. Each key press goes through onClick to showResult, which builds a number of up to two
 * digits and shows it. Once the answer is complete, or its first digit is wrong, startCheck locks
 * input and after a short delay does one of three things: reports success, counts a failure and
 * asks for a new question, or locks the check once failures reach the configured maximum. Closing
 * or going back reports RESULT_OK and finishes.
 */
package com.ralbetec.jalnoren.verify.activity.hybrid;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalnoren.service.api.develop.DevelopAirTestPao;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.sound.SoundManager;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.activity.ViewModelActivity;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.superdo.magina.autolayout.util.LayoutUtil;

public class HybridVerifyActivity extends ViewModelActivity<HybridVerifyViewModel> implements View.OnClickListener {

	public static final String TAG = "HybridVerifyActivity";
	/**
	 * 校验期间锁定点击
	 */
	boolean checkLock = false;
	/**
	 * Each is set from the view model's digit image array, indexed by the digit's value.
	 */
	ImageView question_number1;//中间题的三个数字
	ImageView question_number2;
	ImageView question_number3;
	ImageView user_result1;//用户输入结果的两个图片
	ImageView user_result2;
	/**
	 * 数字按键
	 */
	View number0Layout;//数字按键0布局
	View number1Layout;//数字按键1布局
	View number2Layout;//数字按键2布局
	View number3Layout;//数字按键3布局
	View number4Layout;//数字按键4布局
	View number5Layout;//数字按键5布局
	View number6Layout;//数字按键6布局
	View number7Layout;//数字按键7布局
	View number8Layout;//数字按键8布局
	View number9Layout;//数字按键9布局
	View closeIcon;
	View result1_layout;
	View result2_layout;
	View result3_layout;
	View result4_layout;
	View result5_layout;
	View result6_layout;
	/**
	 * 验证次数
	 */
	int verifyTimes = 0;
	/**
	 * Holds the delayed check posted by startCheck; finishFromClose clears it so a pending check
	 * cannot act after the close is reported.
	 */
	Handler handler = new Handler();
	/**
	 * 中间题目用户输入的结果
	 */
	private int userResult;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 延迟解除点击锁定
		 */
		KidsThreadUtil.executeMainDelay(new Runnable() {
			@Override
			public void run() {
				// Releases the click lock 500 ms after the screen resumes, even if a check left it
				// set.
				checkLock = false;
			}
		}, 300 + 200);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected int getLayout() {
		return R.layout.verify_activity_hybrid;
	}

	@Override
	protected void handleIntent() {
		super.handleIntent();


	}

	@Override
	protected void initData() {
		initTitleView();
		viewModel.dealSoundWithTitle(verifyParams.titleKind);
		// Replaces the question built when the view model was created with a fresh one, which the
		// observer then draws.
		viewModel.reset();
	}

	private void initTitleView() {
		TextView titleView = findViewById(R.id.title);//找到title控件
		int titleKind = verifyParams.titleKind;
		// Title kinds 3, 4 and 6 swap in the parent title; any other kind keeps the layout's text.
		if (titleKind == 3 || titleKind == 4 || titleKind == 6) {
			titleView.setText(R.string.verify_google_title_parent);
		}
		//标题只有一行时调整字号
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener at once makes the size check run only on the first layout
				// pass.
				titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!isFinishing() && !isDestroyed()) {
					// getLineCount is only meaningful after layout, hence the wait for this
					// callback; a one-line title gets LayoutUtil.float2Int(36) applied in pixels.
					if (titleView.getLineCount() <= 1) {
						titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtil.float2Int(36.0F));
					}
				}
			}
		});
	}

	@Override
	protected void initObserve() {
		super.initObserve();
		viewModel.getQuestionData().observe(this, expression -> {
			// Every new question hides the previous answer digits, so a reset after a wrong answer
			// clears them even before the null check.
			user_result1.setVisibility(View.GONE);
			user_result2.setVisibility(View.GONE);
			if (expression == null) {
				return;
			}
			// The view model keeps these digits between 2 and 9, inside the array's ten entries.
			question_number1.setImageResource(viewModel.getNumberArrayData()[expression.getQuestionNumber1()]);
			question_number2.setImageResource(viewModel.getNumberArrayData()[expression.getQuestionNumber2()]);
			question_number3.setImageResource(viewModel.getNumberArrayData()[expression.getQuestionNumber3()]);
		});
	}

	@Override
	protected void initialize() {
		super.initialize();

		closeIcon = findViewById(R.id.close);
		question_number1 = findViewById(R.id.question_number1);
		question_number2 = findViewById(R.id.question_number2);
		question_number3 = findViewById(R.id.question_number3);
		user_result1 = findViewById(R.id.user_result1);
		user_result2 = findViewById(R.id.user_result2);
		number0Layout = findViewById(R.id.number0_layout);
		number1Layout = findViewById(R.id.number1_layout);
		number2Layout = findViewById(R.id.number2_layout);
		number3Layout = findViewById(R.id.number3_layout);
		number4Layout = findViewById(R.id.number4_layout);
		number5Layout = findViewById(R.id.number5_layout);
		number6Layout = findViewById(R.id.number6_layout);
		number7Layout = findViewById(R.id.number7_layout);
		number8Layout = findViewById(R.id.number8_layout);
		number9Layout = findViewById(R.id.number9_layout);
		number0Layout = findViewById(R.id.number0_layout);
		result1_layout = findViewById(R.id.result1_layout);
		result2_layout = findViewById(R.id.result2_layout);
		result3_layout = findViewById(R.id.result3_layout);
		result4_layout = findViewById(R.id.result4_layout);
		result5_layout = findViewById(R.id.result5_layout);
		result6_layout = findViewById(R.id.result6_layout);

		// All digits start with one fixed tint; showResult replaces the answer tint on each key
		// press.
		question_number1.setColorFilter(-13014648);
		question_number2.setColorFilter(-13014648);
		question_number3.setColorFilter(-13014648);
		user_result1.setColorFilter(-13014648);
		user_result2.setColorFilter(-13014648);

		number1Layout.setOnClickListener(this);
		number2Layout.setOnClickListener(this);
		number3Layout.setOnClickListener(this);
		number4Layout.setOnClickListener(this);
		number5Layout.setOnClickListener(this);
		number6Layout.setOnClickListener(this);
		number7Layout.setOnClickListener(this);
		number8Layout.setOnClickListener(this);
		number9Layout.setOnClickListener(this);
		number0Layout.setOnClickListener(this);
		closeIcon.setOnClickListener(v -> {
			SoundManager.getInstance().playClick();
			finishFromClose();
		});

		// When DevelopAirTestPao.isAirTest() is true, the check is skipped. Success is reported
		// with code 1, the unlock time is recorded as on a correct answer, and the activity
		// finishes right after setup.
		if (DevelopAirTestPao.isAirTest()) {
			setResult(1);
			verifyResult(verifyParams.requestCode, 1, null);
			VerifyConfig.get(9).setLastUnLockTime(System.currentTimeMillis());
			finish();
		}
	}


	private void finishFromClose() {
		// Drops any pending check so it cannot report a result or change counters after the close.
		handler.removeCallbacksAndMessages(null);
		// Close reports RESULT_OK, a different code from the 1 sent for a correct answer and from
		// RESULT_CANCELED on lockout.
		verifyResult(verifyParams.requestCode, RESULT_OK, null);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 数字按键点击，校验期间忽略点击
	 */
	@Override
	public void onClick(View v) {
		if (checkLock) {
			return;
		}
		if (v == number1Layout) {
			showResult(1);
		} else if (v == number2Layout) {
			showResult(2);
		} else if (v == number3Layout) {
			showResult(3);
		} else if (v == number4Layout) {
			showResult(4);
		} else if (v == number5Layout) {
			showResult(5);
		} else if (v == number6Layout) {
			showResult(6);
		} else if (v == number7Layout) {
			showResult(7);
		} else if (v == number8Layout) {
			showResult(8);
		} else if (v == number9Layout) {
			showResult(9);
		} else if (v == number0Layout) {
			showResult(0);
		}
	}

	private void showResult(int number) {
		// Appends the pressed digit: typing 1 then 4 gives 0*10+1 = 1, then 1*10+4 = 14.
		int showNumber = userResult * 10 + number;
		userResult = showNumber;
		// Values outside 1 to 90 return without drawing or checking, though userResult keeps the
		// new value; a leading 0 gives 0*10+0 = 0, so the next digit starts fresh.
		if (showNumber > 90 || showNumber < 1) {
			return;
		}
		// A one-digit entry has tens 0 and shows only the ones image.
		int number1 = showNumber / 10;
		int number2 = showNumber % 10;
		if (number1 != 0) {
			user_result1.setImageResource(viewModel.getNumberArrayData()[number1]);
			user_result1.setVisibility(View.VISIBLE);
		} else {
			user_result1.setImageResource(viewModel.getNumberArrayData()[0]);
			user_result1.setVisibility(View.GONE);
		}
		user_result2.setImageResource(viewModel.getNumberArrayData()[number2]);
		user_result2.setVisibility(View.VISIBLE);
		Expression questionResult = viewModel.getQuestionData().getValue();//当前的题目
		if (questionResult == null) {
			return;
		}
		int truthResult = questionResult.getResult();//正确答案
		// View model answers run from 10 to 24, so this tens digit is 1 or 2.
		int trueNumber2 = truthResult / 10;//正确答案的十位数字
		// With two digits, both images are tinted by whether the whole answer matches; with one
		// digit, only the ones image is tinted, by whether it equals the answer's tens digit.
		if (number1 != 0) {
			user_result1.setColorFilter(ContextCompat.getColor(getApplicationContext(), truthResult == userResult ? R.color.verify_question :
					R.color.verify_result));
			user_result2.setColorFilter(ContextCompat.getColor(getApplicationContext(), truthResult == userResult ? R.color.verify_question : R.color.verify_result));
		} else {
			//只输入了一位数字时，直接与正确答案的十位比较
			user_result2.setColorFilter(ContextCompat.getColor(getApplicationContext(), number2 == trueNumber2 ? R.color.verify_question : R.color.verify_result));
		}
		//只输入一位且与十位相同时，等待继续输入，其余情况进行校验
		if (userResult < 10 && number2 == trueNumber2) {
			return;
		}

		// Example with answer 11: pressing 1 waits, and pressing 1 again checks 11 and passes.
		// Pressing 3 first checks 3 at once and fails.
		startCheck(userResult);
	}

	private void startCheck(int result) {
		// Locks keys at once so presses during the 300 ms delay are ignored.
		checkLock = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (viewModel == null) {
					return;
				}
				Expression questionResult = viewModel.getQuestionData().getValue();//当前的题目
				if (questionResult == null) {
					return;
				}
				// Counts every completed check; only wrong ones reach the limit test, since a
				// correct one finishes.
				verifyTimes++;
				if (questionResult.getResult() == result) {//验证结果：true
					// Success reports code 1 and stores the unlock time on VerifyConfig.get(9).
					setResult(1);
					finish();
					verifyResult(verifyParams.requestCode, 1, null);
					VerifyConfig.get(9).setLastUnLockTime(System.currentTimeMillis());
				} else {
					ToastUtil.toastShort(R.string.verify_google_check_failed);
					// With a limit of 3, the third wrong answer locks the config, shows the longer
					// tip and reports RESULT_CANCELED.
					if (verifyTimes >= VerifyConfig.get(9).getMaxErrorTime()) {
						ToastUtil.toastLong(R.string.verify_fail_lock_tip);
						VerifyConfig.get(9).lock();
						setResult(RESULT_CANCELED);
						verifyResult(verifyParams.requestCode, RESULT_CANCELED, null);
						finish();
					} else if (viewModel != null) {
						// Clears the typed digits before the new question arrives, so the next
						// press starts from 0.
						userResult = 0;
						viewModel.reset();
					}
				}
				checkLock = false;
			}
		}, 300);
	}

	@Override
	public void onBackPressed() {
		// Ignores back while already finishing, so the close result is not reported twice.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		finishFromClose();
	}
}
