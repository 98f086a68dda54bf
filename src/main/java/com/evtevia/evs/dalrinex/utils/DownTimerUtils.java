/*
 * Counts down once per second on a TextView used as a send button. The constructor disables the
 * button, and each handler message lowers the count and relabels the button. When the count falls
 * below zero the button is re-enabled. cancel only stops the messages, while reset also restores
 * the count and the button.
 */
package com.evtevia.evs.dalrinex.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 到计时 倒计时工具类，秒
 */
public class DownTimerUtils {

    private int tickSec = 60;
    private int delay = 1000;
    private TextView getVerifyCodeButton;
    private final int SECS_IN_FUTURE = 60;
    private final int MSG = 1;

    public DownTimerUtils(TextView btn) {
        getVerifyCodeButton = btn;
        getVerifyCodeButton.setEnabled(false);
    }

    /**
     * Built with no Looper, so it runs on the thread that creates this object, and that thread
     * must have one. Starting from 60, the ticks show 59 down to 0 one second apart, and the tick
     * after that finishes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (DownTimerUtils.this) {
                tickSec--;
                if (tickSec >= 0) {
                    onTick(tickSec);
                    sendMessageDelayed(obtainMessage(MSG), delay);
                } else {
                    onFinish();
                }
            }
        }
    };

    public DownTimerUtils start() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public void onTick(int sec) {
        getVerifyCodeButton.setText(tickSec + "秒后重新发送");
    }


    public void onFinish() {
        getVerifyCodeButton.setText("发送短信验证码");
        getVerifyCodeButton.setEnabled(true);
    }

    /**
     * Keeps tickSec and leaves the button disabled, so a later start resumes from the current
     * count.
     */
    public void cancel() {
        mHandler.removeMessages(MSG);
    }

    /**
     * After a finish tickSec is -1, so calling start without reset would finish on its first
     * message.
     */
    public void reset() {
        mHandler.removeMessages(MSG);
        tickSec = SECS_IN_FUTURE;
        getVerifyCodeButton.post(new Runnable() {
            public void run() {
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setText("发送短信验证码");
            }
        });

    }
}
