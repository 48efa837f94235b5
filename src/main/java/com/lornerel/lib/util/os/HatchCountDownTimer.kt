/*
 * Counts down to a fixed date in a TextView, built on Android's CountDownTimer. The remaining time
 * is taken from the clock at construction, and init either renders it at once or hides the view if
 * the date has passed. Ticks begin only after start is called. Each tick re-renders the text, and
 * finishing hides the view and notifies the optional listener.
 */
package com.lornerel.lib.util.os

import android.os.CountDownTimer
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import java.util.Date
import java.util.concurrent.TimeUnit

class HatchCountDownTimer(
  private val countDownTextView: TextView,
  private val dateInFuture: Date,
  countDownInterval: Long = TimeUnit.SECONDS.toMillis(1)
) : CountDownTimer(dateInFuture.time - System.currentTimeMillis(), countDownInterval) {
  var timerListener: TimerListener? = null

  /**
   * This is measured against the clock on each call, so it turns false once the date has passed.
   */
  fun isInFuture(): Boolean = dateInFuture.time - System.currentTimeMillis() > 0

  init {
    val millisInFuture = dateInFuture.time - System.currentTimeMillis()
    if (millisInFuture > 0) {
      countDownTextView.visibility = VISIBLE
      render(millisInFuture)
    } else {
      countDownTextView.visibility = GONE
    }
  }

  override fun onTick(millisUntilFinished: Long) {
    render(millisUntilFinished)
  }

  private fun render(millisInFuture: Long) {
    var countdownText = ""
    val hours = TimeUnit.MILLISECONDS.toHours(millisInFuture)
    val hoursInMillis = TimeUnit.HOURS.toMillis(hours)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millisInFuture - hoursInMillis)
    val minutesInMillis = TimeUnit.MINUTES.toMillis(minutes)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(
        millisInFuture - hoursInMillis - minutesInMillis
    )

    // Example: 3,723,000 ms is 1 hour, 2 minutes and 3 seconds, shown as 01:02:03. Under an hour,
    // only mm:ss is shown.
    if (hours > 0) {
      countdownText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    } else {
      countdownText = String.format("%02d:%02d", minutes, seconds)
    }
    countDownTextView.text = countdownText

  }

  override fun onFinish() {
    countDownTextView.visibility = GONE
    timerListener?.onFinish()
  }

  interface TimerListener {
    fun onFinish()
  }
}
