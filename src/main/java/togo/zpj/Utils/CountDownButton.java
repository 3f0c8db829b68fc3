/*
 * Counts down on a button, disabled and showing the seconds left, then re-enables it with the text
 * it had when this object was built.
 */
package togo.zpj.Utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时：计时中不可点并显示剩余秒数，结束后恢复原文字
 */
public class CountDownButton extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public CountDownButton(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Captured at construction, so build this before changing the button's text.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Rounds up to whole seconds: 59001 ms shows 60s and 59000 ms shows 59s.
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Runs only when the timer runs out, because CountDownTimer.cancel() does not call
        // onFinish.
        button.setEnabled(true);
        button.setText(text);
    }
}
