/*
 * Shows a countdown as an optional prefix, then HH:MM:SS, then an optional suffix. setTime stores
 * a length in milliseconds, replaces any existing CountDownTimer with a new one that ticks every
 * 1000 ms, and shows the full length; startTimer starts that timer. Each tick, and the finish,
 * splits the remaining milliseconds into hours, minutes and seconds, rebuilds the text, and then
 * forwards the event to timerListener if one is set. A digits-only time attribute makes inflation
 * set and start the countdown straight away.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;

public class CountDownTimerView extends TextView {
    private Context context;

    private CharSequence prefixText;
    private CharSequence suffixText;
    private CountDownTimer countDownTimer;
    TimerListener timerListener;

    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;
    private long totalTime = 0;

    public void setOnTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public CountDownTimerView(Context context) {
        this(context, null);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CountDownTimerView,
                defStyle, 0);

        if (styledAttributes != null) {
            prefixText = styledAttributes.getString(0);
            suffixText = styledAttributes.getString(1);
            // Index 2 holds the length in milliseconds. A value that is empty or not all digits
            // leaves no timer and the text at 00:00:00.
            String timeString = styledAttributes.getString(2);
            if (!TextUtils.isEmpty(timeString)&&TextUtils.isDigitsOnly(timeString)) {
                totalTime = Long.parseLong(styledAttributes.getString(2));
                setTime(totalTime);
                startTimer();
            }
            styledAttributes.recycle();
        }
        updateText();
    }

    private void createTimer() {
        // Uses a 1000 ms interval and reads totalTime here, so setTime must assign totalTime
        // before calling this.
        countDownTimer = new CountDownTimer(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                splitTime(millisUntilFinished);
                if (timerListener != null) {
                    timerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                splitTime(0);
                if (timerListener != null) {
                    timerListener.onFinish();
                }
            }
        };
    }

    /**
     * Does nothing before the first setTime, because no timer exists yet.
     */
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void setPrefixText(CharSequence prefixText) {
        this.prefixText = prefixText;
        updateText();
    }

    public void setSuffixText(CharSequence suffixText) {
        this.suffixText = suffixText;
        updateText();
    }

    public void setTime(long Time) {
        this.totalTime = Time;
        // Cancelling the old timer first keeps a single timer writing to the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        createTimer();
        splitTime(Time);
    }

    final void splitTime(long Time) {
        // Example: 3725000 ms is 3725 s, which gives 62 minutes and 5 seconds, then 1 hour and 2
        // minutes, shown as 01:02:05. Hours above 99 print with more digits.
        seconds = (Time / 1000);
        minutes = seconds / 60;
        seconds = seconds % 60;

        hours = minutes / 60;
        minutes = minutes % 60;

        updateText();
    }

    private void updateText() {
        StringBuffer buffer = new StringBuffer();
        // The prefix and suffix each get one separating space and are skipped when empty. For
        // example, prefix "Ends" with 01:02:05 gives "Ends 01:02:05".
        if (!TextUtils.isEmpty(prefixText)) {
            buffer.append(prefixText);
            buffer.append(" ");
        }
        buffer.append(formatTwoDigits(hours));
        buffer.append(":");
        buffer.append(formatTwoDigits(minutes));
        buffer.append(":");
        buffer.append(formatTwoDigits(seconds));
        if (!TextUtils.isEmpty(suffixText)) {
            buffer.append(" ");
            buffer.append(suffixText);
        }
        setText(buffer);
    }

    private String formatTwoDigits(long time) {
        // Only values 0 to 9 get a leading zero.
        return (time >= 0 && time < 10) ? "0" + time : String.valueOf(time);
    }
}
