package com.calsabex.yorkbbs.widget;

/** Told of each second of a CountDownTimerView and of its end. */
public interface TimerListener {

	void onTick(long millisUntilFinished);

	void onFinish();
}
