/*
 * Shows a countdown as four pairs of single-digit TextViews inflated from a layout. setTime
 * validates the values and writes the digits. startTimer schedules a java.util.Timer whose
 * background thread posts message 0 to handler, so tick runs on the handler's thread. tick works
 * on the views' text, not on the int fields. Detaching cancels the timer and drops pending ticks,
 * and the next attach restarts from the digits still shown.
 */
package com.calsabex.yorkbbs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时显示
 */
@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout{
	private Timer timer;
	private Context context;

	private TextView hoursTensView;
	private TextView hoursUnitsView;
	private TextView minutesTensView;
	private TextView minutesUnitsView;
	private TextView secondsTensView;
	private TextView secondsUnitsView;
	private TextView centisecondsTensView;
	private TextView centisecondsUnitsView;

	@SuppressWarnings("unused")
	private int hoursTens, hoursUnits, minutesTens, minutesUnits, secondsTens,
			secondsUnits, centisecondsTens, centisecondsUnits;

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.merchant_fragment_custom_time, this);

		hoursTensView = (TextView) view.findViewById(R.id.merchant_fragment_hour_tens);
		hoursUnitsView = (TextView) view.findViewById(R.id.merchant_fragment_hour_units);
		minutesTensView = (TextView) view.findViewById(R.id.merchant_fragment_minute_tens);
		minutesUnitsView = (TextView) view.findViewById(R.id.merchant_fragment_minute_units);
		secondsTensView = (TextView) view.findViewById(R.id.merchant_fragment_second_tens);
		secondsUnitsView = (TextView) view.findViewById(R.id.merchant_fragment_second_units);
		centisecondsTensView = (TextView) view.findViewById(R.id.merchant_fragment_centisecond_tens);
		centisecondsUnitsView = (TextView) view.findViewById(R.id.merchant_fragment_centisecond_units);
	}

	public void startTimer(){
		// The null check stops repeated calls from scheduling a second task. A delay of 0 makes
		// the first tick run at once.
		if (timer == null) {
			this.timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Set only when a detach cancels a running timer, so attaching restarts only a countdown that
	 * was active.
	 */
	private boolean resumeOnAttach;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			handler.removeMessages(0);
			resumeOnAttach = true;
		}
		super.onDetachedFromWindow();
	}
	public void setTime(int hours, int minutes, int seconds, int centiseconds) {
		// Minutes, seconds and centiseconds must each be 0 to 59; hours are not checked. For
		// example, setTime(12, 34, 5, 0) writes the digits 1, 2, 3, 4, 0, 5, 0, 0.
		if (minutes >= 60 || seconds >= 60 || centiseconds >= 60 || minutes < 0
				|| seconds < 0 || centiseconds < 0) {
			throw new RuntimeException(
					"Time format is error,please check out your code");
		}

		hoursTens = hours / 10;
		hoursUnits = hours - hoursTens * 10;

		minutesTens = minutes / 10;
		minutesUnits = minutes - minutesTens * 10;

		secondsTens = seconds / 10;
		secondsUnits = seconds - secondsTens * 10;

		centisecondsTens = centiseconds / 10;
		centisecondsUnits = centiseconds - centisecondsTens * 10;

		hoursTensView.setText(hoursTens + "");
		hoursUnitsView.setText(hoursUnits + "");
		
		minutesTensView.setText(minutesTens + "");
		minutesUnitsView.setText(minutesUnits + "");
		
		secondsTensView.setText(secondsTens + "");
		secondsUnitsView.setText(secondsUnits + "");
		
		centisecondsTensView.setText(centisecondsTens + "");
		centisecondsUnitsView.setText(centisecondsUnits + "");
	}

	/**
	 * One decrement per tick on the lowest pair. Borrows ripple up through all four pairs; at all
	 * zeros the timer stops.
	 */
	final void tick() {
		// Deal with centiseconds digits
		boolean notDone = decrementUnitsDigit(centisecondsUnitsView);
		// Returning as soon as there is no borrow ends the ripple. For example, 00 00 10 00
		// borrows through the lowest pair and the seconds units, then seconds tens goes from 1 to
		// 0 and stops, giving 00 00 09 59.
		if (!notDone) {
			return;
		}

		notDone = decrementTensDigit(centisecondsTensView);
		if (!notDone) {
			return;
		}

		// Deal with seconds digits
		notDone = decrementUnitsDigit(secondsUnitsView);
		if (!notDone) {
			return;
		}

		notDone = decrementTensDigit(secondsTensView);
		if (!notDone) {
			return;
		}

		// Deal with minutes digits
		notDone = decrementUnitsDigit(minutesUnitsView);
		if (!notDone) {
			return;
		}

		notDone = decrementTensDigit(minutesTensView);
		if (!notDone) {
			return;
		}

		// Deal with hours digits. The deal screen puts days here and hours in the minutes digits,
		// so a borrowed day leaves 23 hours.
		if ("0".equals(hoursTensView.getText().toString())
				&& "0".equals(hoursUnitsView.getText().toString())) {
			// A tick already posted when the timer stops finds zeros again.
			setTime(0, 0, 0, 0);
			// At 00 00 00 00 the borrows have already wrapped the lower pairs to 59, and the
			// setTime above puts them back to zeros. Nulling the timer lets startTimer schedule
			// again.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			return;
		}
		// For example, 01 00 00 00 wraps the lower three pairs to 59. The minutes pair is then
		// overwritten to 23, and hours units going from 1 to 0 ends the borrow, giving 00 23 59
		// 59.
		minutesTensView.setText(2 + "");
		minutesUnitsView.setText(3 + "");
		// The hours tens digit also follows the units rule, so this pair counts from 10 to 09.
		if (decrementUnitsDigit(hoursUnitsView)) {
			decrementUnitsDigit(hoursTensView);
		}
	}

	private boolean decrementUnitsDigit(TextView source) {
		// Reads the digit back from the view's text. Text that is not a decimal number throws
		// NumberFormatException.
		int digit = Integer.valueOf(source.getText().toString());
		digit--;
		if (digit < 0) {
			source.setText(9 + "");
			return true;// 需要十位的数进一
		} else {
			source.setText(digit + "");
			return false;
		}
	}

	private boolean decrementTensDigit(TextView source) {
		int digit = Integer.valueOf(source.getText().toString());
		digit--;
		if (digit < 0) {
			// Tens digits wrap to 5, so a borrow turns 00 into 59.
			source.setText(5 + "");
			return true;// 需要百位的数进一
		} else {
			source.setText(digit + "");
			return false;
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the view. Every message it receives runs one tick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			tick();
		}
	};
}
