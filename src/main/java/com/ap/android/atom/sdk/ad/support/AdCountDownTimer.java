package com.ap.android.atom.sdk.ad.support;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

/**
 * CountDownTimer
 * Schedule a countdown until a time in the future, with regular notifications on intervals along the way.
 */

public abstract class AdCountDownTimer {

    /**
     * Duration of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    final long countDownInterval;

    long stopTimeInFuture;

    String logTag = "CountDownTimer";

    /**
     * boolean representing if the timer was cancelled
     */
    boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     */
    public AdCountDownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        // Ticks are fixed at 1000 ms; there is no constructor that sets the interval.
        countDownInterval = 1000;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Setting the flag also stops a tick whose message was already taken, because
        // handleMessage checks it under the same lock.
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public synchronized final AdCountDownTimer start() {
        cancelled = false;
        // A non-positive duration calls onFinish() synchronously inside start(), with no onTick().
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        Log.i(logTag, "start → mMillisInFuture = " + millisInFuture + ", seconds = " + millisInFuture / 1000);
        // elapsedRealtime is unaffected by wall-clock changes, so the end time stays fixed if the
        // user changes the clock.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        Log.i(logTag, "start → mStopTimeInFuture = " + stopTimeInFuture);
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG_TICK = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The callbacks run while the timer's lock is held, so cancel() and start() from
            // another thread wait until the callback returns.
            synchronized (AdCountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                Log.i(logTag, "handleMessage → elapsedRealtime = " + SystemClock.elapsedRealtime());
                Log.i(logTag, "handleMessage → millisLeft = " + millisLeft + ", seconds = " + millisLeft / 1000);

                if (millisLeft <= 0) {
                    Log.i(logTag, "onFinish → millisLeft = " + millisLeft);
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    Log.i(logTag, "before onTick → lastTickStart = " + lastTickStart);
                    Log.i(logTag, "before onTick → millisLeft = " + millisLeft + ", seconds = " + millisLeft / 1000);
                    onTick(millisLeft);

                    // take extra time off the next delay.
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    Log.i(logTag, "after onTick → lastTickDuration = " + lastTickDuration);
                    Log.i(logTag, "after onTick → elapsedRealtime = " + SystemClock.elapsedRealtime());

                    long delay1, delay2;

                    // Final partial tick: with 400 ms left and a 50 ms onTick, the next message
                    // comes in 350 ms. That message finds millisLeft <= 0 and calls onFinish().
                    if (millisLeft < countDownInterval) {
                        // no tick, just delay until done
                        delay1 = millisLeft - lastTickDuration;
                        Log.i(logTag, "millisLeft < mCountdownInterval!");
                        Log.i(logTag, "after onTick → delay1 = " + delay1);
                        if (delay1 < 0) {
                            delay1 = 0;
                        }
                        delay2 = delay1;
                        Log.i(logTag, "after onTick → delay2 = " + delay2);
                    } else {
                        delay1 = countDownInterval - lastTickDuration;
                        Log.i(logTag, "after onTick → delay1 = " + delay1);
                        // If onTick overran, missed ticks are skipped rather than queued. For
                        // example, 2300 ms of work gives -1300, then -300, then 700.
                        while (delay1 < 0) {
                            delay1 += countDownInterval;
                        }
                        delay2 = delay1;
                        Log.i(logTag, "after onTick → delay2 = " + delay2);
                    }

                    Log.i(logTag, "before send msg → elapsedRealtime = " + SystemClock.elapsedRealtime());
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay2);
                }
            }
        }
    };
}
