/*
 * A list row for one program that shows its name, enabled toggle, repeat days, start and end time,
 * colour swatch and track icon, plus a lock icon when buttons.isToddleLockOn is set. It is built
 * and forwards events the same way as the preset row. Taps and toggle changes go to the
 * OnActionListener from the latest render call, and program is set only once render has run.
 */
package com.lornerel.rest.feature.remote.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lornerel.rest.R
import com.lornerel.rest.connectivity.ble.manufacturer.Color
import com.lornerel.rest.connectivity.ble.manufacturer.Track
import com.lornerel.rest.databinding.ViewProgramItemBinding
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.toRGB
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.getReadableSchedule

class ProgramItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
): ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewProgramItemBinding
    lateinit var program: NightlightDevice.State.Program
    private var listener: OnActionListener? = null
    private val toggleChangeListener: CompoundButton.OnCheckedChangeListener

    init {
        binding = ViewProgramItemBinding.inflate(LayoutInflater.from(context), this)
        resources.getDimensionPixelSize(R.dimen.spacing_md).let {
            setPadding(it, it, it, it)
        }
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setOnClickListener { listener?.onClick(this) }
        toggleChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> listener?.onToggle(this, isChecked) }
    }

    fun render(program: NightlightDevice.State.Program, listener: OnActionListener? = null) {
        this.program = program
        this.listener = listener
        // Disabled programs render at 0.6 alpha.
        alpha = if (program.flags.isEnabled) 1.0f else 0.6f
        binding.nameTextView.text = program.name
        // Detaching the listener around the isChecked update keeps this state change, made from
        // code, from being reported as a toggle.
        binding.enableToggleButton.setOnCheckedChangeListener(null)
        binding.enableToggleButton.isChecked = program.flags.isEnabled
        binding.enableToggleButton.setOnCheckedChangeListener(toggleChangeListener)
        binding.scheduleTextView.text = program.days.getReadableSchedule(context)
        binding.timeTextView.text = "${DateUtils.formatTime(program.startTime)} - ${DateUtils.formatTime(program.endTime)}"
        // A program without a colour passes -1 to the indicator, and one without a track uses raw
        // value 0. What those values show is decided inside Color and Track.
        Color.setLightColorIndicator(program.color?.toRGB() ?: -1, binding.colorImageView)
        binding.trackImageView.setImageResource(Track(program.track?.rawValue ?: 0).getSmallIndicator())
        // Both branches set the end drawable explicitly, so a reused row does not keep the lock
        // icon from an earlier program.
        if (program.buttons.isToddleLockOn)
            binding.scheduleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_locked, 0)
        else
            binding.scheduleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }

    interface OnActionListener {
        fun onClick(view: ProgramItemView)
        fun onToggle(view: ProgramItemView, isEnabled: Boolean)
    }
}
