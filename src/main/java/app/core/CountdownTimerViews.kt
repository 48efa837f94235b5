/*
 * Shows a live countdown in a TextView until a given date. showCountdown cancels any timer stored
 * in the view's tag. For a missing or past date it writes 00:00. Otherwise it starts a new
 * TextCountdownTimer that ticks every second and stores it in the tag, so the next call can stop
 * it first.
 */
package app.core

import android.os.CountDownTimer
import android.widget.TextView
import com.lornerel.rest.R
import java.util.Date
import java.util.concurrent.TimeUnit

object CountdownTimerViews {

    @JvmStatic
    fun showCountdown(textView: TextView, until: Date?) {
        // Without this cancel, an older timer would keep overwriting the text on its own ticks.
        val currentCountdownTimer = textView.getTag(R.id.countdownTimerTag) as? TextCountdownTimer
        currentCountdownTimer?.cancel()

        val currentTime = System.currentTimeMillis()
        if (until == null || until.time <= currentTime) {
            textView.text = "00:00"
        } else {
            // The duration is counted from now, so a date 90 s ahead gives a 90,000 ms timer.
            TextCountdownTimer(textView, until.time - currentTime, 1000, "00:00").apply {
                start()
                textView.setTag(R.id.countdownTimerTag, this)
            }
        }
    }

    private class TextCountdownTimer(
        private val textView: TextView,
        until: Long,
        countDownInterval: Long,
        private val defaultText: String
    ) : CountDownTimer(until, countDownInterval) {
        override fun onFinish() {
            textView.text = defaultText
        }

        /**
         * Splits the remaining time into whole hours, minutes and seconds. For example, 3,725,000
         * ms gives 1 h, then 125,000 ms left gives 2 min and 5 s, shown as 01:02:05. A value of
         * 59,000 ms shows as 00:59.
         */
        override fun onTick(millisUntilFinished: Long) {
            val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
            val timeAfter = millisUntilFinished - TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(timeAfter)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeAfter - TimeUnit.MINUTES.toMillis(minutes))
            textView.text = if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }

}
