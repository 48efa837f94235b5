/*
 * Binds a TextView to a live countdown toward a Date. The adapter cancels any timer kept in the
 * view's tag, starts a new CountDownTextTimer that ticks every second and stores it in that same
 * tag, so the next binding can stop it; a null or past date shows "00:00" at once.
 */
package com.lornerel.rest.util

import android.os.CountDownTimer
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.lornerel.rest.R
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

private const val COUNTDOWN_TIMER_INTERVAL_IN_MS = 1000L

object TextViewBindings {
    @JvmStatic
    @BindingAdapter("countdownSecondsUntil")
    fun bindCountdownSecondsUntil(textView: TextView, until: Date?) {
        // Cancel in-flight CountDownTimer if exists
        (textView.getTag(R.id.countdownTimerTag) as? CountDownTextTimer)?.cancel()
        // Read once so the check and the timer length use the same instant.
        val msUntilNow = System.currentTimeMillis()

        // Example: a date 90,500 ms ahead starts a 90,500 ms timer; a date equal to now or earlier
        // takes the else branch.
        if (until != null && until.time > msUntilNow) {
            CountDownTextTimer(
                    textView,
                    until.time - msUntilNow,
                    COUNTDOWN_TIMER_INTERVAL_IN_MS,
                    "00:00").apply {
                start()
                // The tag is what the cancel at the top finds on rebinding; without it an older
                // timer would keep writing into this view.
                textView.setTag(R.id.countdownTimerTag, this)
            }
        } else {
            textView.setText("00:00")
        }
    }

    /**
     * until is a duration in ms, not a timestamp; interval is the tick period.
     */
    private class CountDownTextTimer(val textView: TextView,
                                     until: Long,
                                     interval: Long,
                                     val defaultText: String) : CountDownTimer(until, interval) {

        override fun onTick(millisUntilFinished: Long) {
            // Example: 3,725,000 ms gives 1 hour, 2 minutes (125,000 ms left) and 5 seconds, shown
            // as "01:02:05"; under an hour, 125,000 ms shows "02:05".
            val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
            val minutes = TimeUnit.MILLISECONDS
                    .toMinutes(millisUntilFinished - TimeUnit.HOURS.toMillis(hours))
            val seconds = TimeUnit.MILLISECONDS
                    .toSeconds(millisUntilFinished - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes))
            textView.text =
                    if (hours > 0) {
                        String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    } else {
                        String.format("%02d:%02d", minutes, seconds)
                    }
        }

        /**
         * Replaces the last tick's text with defaultText, which the adapter passes as "00:00".
         */
        override fun onFinish() {
            textView.text = defaultText
        }
    }
}
