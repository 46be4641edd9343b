/*
 * Countdown timer that passes each Android CountDownTimer tick and the final finish to one
 * optional TickListener.
 */
package com.lantanor.mall.common.timer;

import android.os.CountDownTimer;

/**
 * 倒计时计时器
 */
public class CountDownHelper extends CountDownTimer {
    /**
     * Holds the millisUntilFinished from the latest tick; it is zero before the first tick.
     */
    private long remainingMillis;

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 间隔
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    private TickListener listener;


    /**
     * The field is read on every callback, so a listener set or replaced after start gets the
     * callbacks from then on.
     */
    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        // The listener is optional; with none set, the finish and the ticks are dropped.
        if (listener != null) {
            listener.onCountdownFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remainingMillis = millisUntilFinished;
        if (listener != null) {
            listener.onCountdownTick(millisUntilFinished);
        }
    }

    public interface TickListener {

        void onCountdownTick(long millisUntilFinished);

        void onCountdownFinish();

    }

}
