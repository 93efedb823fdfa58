/*
 * Counts down whole seconds on a Chronometer. On each tick the listener decrements remainingTime
 * and rewrites the text through updateDisplay. When the count reaches zero it stops the
 * chronometer and calls completeListener. initTime and startFrom set the count and copy it into
 * savedTime, and resume reuses savedTime as its starting value.
 */
package com.calsabex.yorkbbs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 精度为秒的计时器,可倒计时,可自定义初始时间,可倒计时时间到后的动作
 */
@SuppressLint({"ViewConstructor", "SimpleDateFormat"})
public class Anticlockwise extends Chronometer {
    long remainingTime;
    // Holds the last value given to initTime or startFrom. resume starts again from this value,
    // not from remainingTime, so initTime(90) followed by resume counts from 90 again.
    private long savedTime;
    private SimpleDateFormat timeFormat;
    TimeCompleteListener completeListener;

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeFormat = new SimpleDateFormat("mm:ss");
        // tickListener is a field initializer, which Java runs right after super() and before this
        // line, so the listener installed here is never null.
        setOnChronometerTickListener(tickListener);
    }

    public Anticlockwise(Context context) {
        super(context);
        timeFormat = new SimpleDateFormat("mm:ss");
        setOnChronometerTickListener(tickListener);
    }

    Chronometer.OnChronometerTickListener tickListener = new OnChronometerTickListener() {

        @Override
        public void onChronometerTick(Chronometer view) {
            // A count of exactly 0 stops the chronometer and fires the listener once. A negative
            // count is only reset to 0, with no notification.
            if (remainingTime <= 0) {
                if (remainingTime == 0) {
                    //倒计时时间到。停止计时器，并调用接口设置的时间结束动作
                    Anticlockwise.this.stop();
                    if (completeListener != null)
                        completeListener.onTimeComplete();
                }
                remainingTime = 0;
                updateDisplay();
            } else {
                remainingTime -= 1;
                updateDisplay();
            }
        }
    };

    /**
     * 从以自定义的时间点倒计时.
     */
    public void startFrom(long times) {
        // -1 is the value resume passes, meaning restore savedTime instead of taking a new start
        // value.
        if (times == -1) {
            this.remainingTime = savedTime;
        } else {
            this.remainingTime = times;
            this.savedTime = times;
        }
        this.start();

    }

    /**
     * 重新开始
     */
    public void resume() {
        startFrom(-1);
    }

    /**
     * 设置时间格式,比如: hh:mm ss, 默认是 mm:ss
     * 建议使用mm,ss组合 ==> mm:ss, 否则计时器显示不正确.
     *
     * @param format 例如( hh:mm yyyy-MM-dd)
     */
    public void setTimeFormat(String format) {
        timeFormat = new SimpleDateFormat(format);
    }

    /**
     * 设置观察时间到达后的动作
     *
     * @param listener 实现接口
     */
    public void setOnTimeCompleteListener(TimeCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * 设置初始时间
     *
     * @param _time 设置的初始时间, 单位秒
     */
    public void initTime(long _time) {
        this.remainingTime = _time;
        this.savedTime = _time;
        updateDisplay();
    }

    // Returns the stored start value, not the seconds still left.
    public long getCurrentTime() {
        return savedTime;
    }

    final void updateDisplay() {
        // The seconds become an instant measured from the epoch and are formatted in UTC, so no
        // zone offset shifts the digits. With mm:ss, 125 s shows 02:05, and 3725 s also shows
        // 02:05 because the hour is not in the pattern.
        long currentMillisecond = remainingTime * 1000;
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeString = timeFormat.format(new Date(currentMillisecond));
        this.setText(currentTimeString);
    }
}
