package com.example.aituzhuang.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时
 * Counts down on the code button ("30s", "29s", ...) and keeps it disabled meanwhile. On finish
 * the button gets its text back, is enabled again and the listener hears onFinish.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private String mText;
    private CountDownTimerListener mListener;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, CountDownTimerListener listener) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mText = textView.getText().toString();
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Rounded, so the first tick of a 30 s timer shows "30s".
        mTextView.setText(Math.round(millisUntilFinished / 1000.0) + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public interface CountDownTimerListener {
        void onFinish();
    }
}
