/*
 * Countdown that writes the time left into RemoteActivity's event indicator as HH:MM:SS on each
 * tick. When it finishes, it shows 00:00:00 and removes the indicator's icon. RemoteActivity
 * creates, starts and cancels it, and the views are reached through RemoteActivity.getBinding.
 */
package com.lornerel.rest.ui;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

class RemoteCountdownTimer extends CountDownTimer {

    final RemoteActivity remoteActivity;

    RemoteCountdownTimer(RemoteActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.remoteActivity = activity;
    }

    @Override
    public void onFinish(){
        RemoteActivity.getBinding(remoteActivity).eventIndicator.setText("00:00:00");
        RemoteActivity.getBinding(remoteActivity).eventIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Splits the time left into hours, minutes and seconds. For 3725000 ms: hours 1, remainder
        // 125000, minutes 2, remainder 5000, seconds 5, shown as 01:02:05.
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        long remainder = millisUntilFinished - TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainder);

        remainder -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainder);

        RemoteActivity.getBinding(remoteActivity).eventIndicator.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }
}
