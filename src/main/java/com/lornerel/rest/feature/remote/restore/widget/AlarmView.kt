/*
 * RecyclerView row for one RestoreAlarm. render stores the alarm and listener, then fills in the
 * time, repeat days, colour and sound preview, and premium label, and dims or undims them by the
 * enabled flag. Taps on the row and changes to the toggle both report the stored alarm to the
 * listener. render must therefore run before either, since both read lateinit fields. Because rows
 * are recycled, render rewrites every bound value on each call.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.extensions.alphaOff
import co.vallenor.android.utils.extensions.alphaOn
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.toColor
import com.lornerel.lib.domain.model.restore.toSound
import com.lornerel.lib.util.Days
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewAlarmBinding
import com.lornerel.rest.feature.remote.restore.adapter.RoutineAdapter
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.getReadableSchedule

class AlarmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAlarmBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var onActionListener: RoutineAdapter.OnActionListener
    private lateinit var alarm: RestoreAlarm

    init {
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply {
            val side = resources.getDimensionPixelSize(R.dimen.spacing_md)
            setMargins(side, 0, side, 0)
        }

        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.routine_step_background)

        // The lambda reads the alarm field at click time, so after a rebind it reports whichever
        // alarm render stored last.
        setOnClickListener { onActionListener.onAlarmClicked(alarm) }
    }

    /**
     * One listener instance is reattached on every render, and it also reads the alarm field when
     * it fires rather than capturing a value.
     */
    private val onToggleChangedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            onActionListener.onAlarmStatusChanged(alarm, isChecked)
        }

    fun render(alarm: RestoreAlarm, listener: RoutineAdapter.OnActionListener) {
        this.alarm = alarm
        onActionListener = listener

        // Both branches touch the same four views, so a recycled row that last showed a disabled
        // alarm is fully undimmed for an enabled one.
        if (alarm.enabled) {
            binding.timeTextView.alphaOn()
            binding.repeatTextView.alphaOn()
            binding.doubleMoonView.alphaOn()
            binding.premiumTextView.alphaOn()
        } else {
            binding.timeTextView.alphaOff()
            binding.repeatTextView.alphaOff()
            binding.doubleMoonView.alphaOff()
            binding.premiumTextView.alphaOff()
        }

        val formattedTime = DateUtils.formatTime(alarm.time)
        binding.timeTextView.text = formattedTime

        binding.repeatTextView.text = Days(alarm.daysOfWeek).getReadableSchedule(context)

        // Detaching first keeps the programmatic isChecked change from firing
        // onAlarmStatusChanged. Without it, rebinding a disabled alarm into a row whose toggle was
        // on would report that alarm as just switched off.
        binding.toggleButton.setOnCheckedChangeListener(null)
        binding.toggleButton.isChecked = alarm.enabled
        binding.toggleButton.setOnCheckedChangeListener(onToggleChangedListener)

        binding.doubleMoonView.render(alarm.color.toColor(), alarm.sound.toSound())
        // Passes true only when the sound has a content item and that item is paid; a null content
        // item counts as not paid.
        binding.premiumTextView.visibleOrGone(
            alarm.sound.contentItem?.isPaid() == true
        )
    }
}
