/*
 * Shows a full-screen countdown until a night car is available, built from a CarTimeBean passed in
 * the launch intent. startActivity launches it for result with request code 101. initViews reads
 * the bean, derives the remaining time into the static midTime and, if the bean's time is
 * non-zero, starts a one-second timer. Each tick decrements midTime and redraws it as days plus
 * two-digit hours, minutes and seconds. The screen returns result 102 when closed by button or
 * back key and 103 when midTime runs out, and onDestroy cancels the timer.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.CarTimeBean;
import com.renrania.reader.utils.StatisticalTools;

public class NightCatNoDataActivity extends Activity {

	public static final int NIGHT_CAR_NO_DATA = 101;
	public static final int NIGHT_CAR_NO_DATA_R = 102;
	public static final int NIGHT_CAR_NO_DATA_Q = 103; //整个倒计时结束
	private MyCountDownTimer countDownTimer;
	private TextView dayValue, dayLabel, hourTens, hourOnes, minuteTens, minuteOnes, secondTens, secondOnes;
	private TextView driverText, noticeText;
	private CarTimeBean carTimeBean;
	/**
	 * Static, so these values are shared by every instance of the activity and outlive it; midTime
	 * is read and written by both initViews and the timer.
	 */
	public static  long startTime;
	public static  long midTime;
	public static  long endTime;

	public static void startActivity(Activity activity, CarTimeBean carTimeBean) {
		Intent intent = new Intent(activity, NightCatNoDataActivity.class);
		intent.putExtra("CarTimeBean", carTimeBean);
		activity.startActivityForResult(intent, NIGHT_CAR_NO_DATA);
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_night_car_no);
//********FLAG_FULLSCREEN全屏，不显示通知栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
		ManManAppliction.addActivities(this);
	}

	private void initViews() {
		carTimeBean = (CarTimeBean) getIntent().getSerializableExtra("CarTimeBean");
		// midTime is the bean's time minus its ntime and is then counted down one unit per
		// one-second tick, so it is handled as a number of seconds.
		midTime =carTimeBean.getTime()-carTimeBean.getNtime();

		dayValue = (TextView) findViewById(R.id.view_night_cat_no_tv1);
		dayLabel = (TextView) findViewById(R.id.view_night_cat_no_tvt1);
		hourTens = (TextView) findViewById(R.id.view_night_cat_no_tv2);
		hourOnes = (TextView) findViewById(R.id.view_night_cat_no_tv3);
		minuteTens = (TextView) findViewById(R.id.view_night_cat_no_tv4);
		minuteOnes = (TextView) findViewById(R.id.view_night_cat_no_tv5);
		secondTens = (TextView) findViewById(R.id.view_night_cat_no_tv6);
		secondOnes = (TextView) findViewById(R.id.view_night_cat_no_tv7);

		driverText = (TextView) findViewById(R.id.view_night_cat_no_time);
		noticeText = (TextView) findViewById(R.id.view_night_cat_no_content);

		findViewById(R.id.view_night_cat_no_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(NIGHT_CAR_NO_DATA_R,new Intent(NightCatNoDataActivity.this,CommunityCarActivity.class));
				finish();
			}
		});

		// A time of zero starts no timer, leaving the driver, notice and digit views as the layout
		// sets them.
		if (carTimeBean.getTime() != 0) {
			driverText.setText(carTimeBean.getDriver());
			noticeText.setText(carTimeBean.getNotice());

			// The timer's total length is ntime in milliseconds with a tick every 1000 ms; the
			// display itself is driven by midTime, not by millisUntilFinished.
			countDownTimer = new MyCountDownTimer(carTimeBean.getNtime(), 1000);
			countDownTimer.start();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(NIGHT_CAR_NO_DATA_R,new Intent(this,CommunityCarActivity.class));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only when the bean's time was non-zero, hence the null check;
		// cancelling stops ticks from writing to views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		ManManAppliction.removeActivities(this);
	}

	// 自定义计时器对象
	public class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture    共计时间(毫秒)
		 * @param countDownInterval 间隔时间(毫秒)
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 完成
		@Override
		public void onFinish() {

		}

		// 间隔回调
		@Override
		public void onTick(long millisUntilFinished) {
			refreshCountdown();
		}

		/**
		 * 刷新倒计时
		 */
		private void refreshCountdown() {
			// When midTime is already zero or below, the tick cancels the timer and finishes with
			// result 103 instead of drawing.
			if (midTime > 0) {
				midTime -= 1;
				// Example: midTime 90061 becomes 90060, giving day 90060/86400 = 1, hour 25 - 24 =
				// 1, minute 1501 % 60 = 1 and second 0.
				int day = (int) (midTime / 24 / 60 / 60);
				int hour = (int) (midTime / 60 / 60 - day * 24);
				int minute = (int) (midTime / 60 % 60);
				int second = (int) (midTime % 60);
				System.out.println("还剩" + day + "天" + hour + "小时" + minute + "分钟" + second + "秒");

				// Zero days hides both day views; otherwise the count is written and its label
				// shown.
				if (day == 0) {
					dayValue.setVisibility(View.GONE);
					dayLabel.setVisibility(View.GONE);
				} else {
					dayValue.setText(String.valueOf(day));
					dayLabel.setVisibility(View.VISIBLE);
				}

				// Hours stay below 24 and minutes and seconds below 60, so each text has one or
				// two digits; a one-digit value such as 7 shows as 0 and 7.
				String hourText = String.valueOf(hour);
				if (hourText.length() == 2) {
					hourTens.setText(hourText.substring(0, 1));
					hourOnes.setText(hourText.substring(1, 2));
				} else {
					hourTens.setText("0");
					hourOnes.setText(hourText);
				}

				String minuteText = String.valueOf(minute);
				if (minuteText.length() == 2) {
					minuteTens.setText(minuteText.substring(0, 1));
					minuteOnes.setText(minuteText.substring(1, 2));
				} else {
					minuteTens.setText("0");
					minuteOnes.setText(minuteText);
				}

				String secondText = String.valueOf(second);
				if (secondText.length() == 2) {
					secondTens.setText(secondText.substring(0, 1));
					secondOnes.setText(secondText.substring(1, 2));
				} else {
					secondTens.setText("0");
					secondOnes.setText(secondText);
				}
			} else {
				cancel();
				setResult(NIGHT_CAR_NO_DATA_Q,new Intent(NightCatNoDataActivity.this,CommunityCarActivity.class));
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticalTools.onPageStart("夜车倒计时页面");
		StatisticalTools.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticalTools.onPageEnd("夜车倒计时页面");
		StatisticalTools.onPause(this);
	}


}
