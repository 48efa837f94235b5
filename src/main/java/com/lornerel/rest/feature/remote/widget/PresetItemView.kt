/*
 * A list row that shows one preset's number, enabled toggle, colour swatch and track icon, and
 * passes row taps and toggle changes to an OnActionListener. At construction the view sets its own
 * padding and RecyclerView layout params. render must run before preset is read. Each call
 * replaces the bound preset and listener, so a reused row reports events for whatever it rendered
 * last.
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

class PresetItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewProgramItemBinding
    lateinit var preset: NightlightDevice.State.Preset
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

    fun render(preset: NightlightDevice.State.Preset, disableToggles: Boolean = false, listener: OnActionListener? = null) {
        this.preset = preset
        this.listener = listener
        // Disabled presets are dimmed to 60% opacity.
        alpha = if (preset.flags.isEnabled) 1.0f else 0.6f
        binding.nameTextView.text = context.getString(R.string.preset_x, preset.index)
        // The listener is detached while isChecked is set, so that setting the state from code
        // does not fire onToggle as if the user had tapped it.
        binding.enableToggleButton.setOnCheckedChangeListener(null)
        binding.enableToggleButton.isChecked = preset.flags.isEnabled
        binding.enableToggleButton.setOnCheckedChangeListener(toggleChangeListener)
        // With disableToggles true, this gives !isEnabled: only a disabled preset's toggle stays
        // tappable, so an enabled one cannot be switched off. With false, every toggle is
        // tappable.
        binding.enableToggleButton.isEnabled = !preset.flags.isEnabled || !disableToggles
        Color.setLightColorIndicator(preset.color.toRGB(), binding.colorImageView)
        binding.trackImageView.setImageResource(Track(preset.track.rawValue).getSmallIndicator())
    }

    interface OnActionListener {
        fun onClick(view: PresetItemView)
        fun onToggle(view: PresetItemView, isEnabled: Boolean)
    }
}
