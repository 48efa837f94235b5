/*
 * Displays one nightlight preset as a list row. The row layout is inflated into this view, and
 * padding and RecyclerView layout params are applied up front. bind must run before preset is
 * read: it stores the preset and listener, then fills the name, the enable toggle, the color icon
 * and the track badge. Row clicks and toggle changes go to whatever listener the last bind
 * supplied.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.product.mapping.toAndroidColor
import app.program.Color2
import app.program.Track
import com.lornerel.rest.R
import app.databinding.ProgramItemBinding
import device.state.NightlightDeviceState

class PresetView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: PresetViewListener? = null
    private val binding: ProgramItemBinding =
        ProgramItemBinding.inflate(LayoutInflater.from(getContext()), this)
    /**
     * Reading this before the first bind throws, because it is lateinit.
     */
    lateinit var preset: NightlightDeviceState.Preset

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        setPadding(padding, padding, padding, padding)
        // Set here so the row fills the RecyclerView width and wraps its height without the
        // adapter supplying params.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setOnClickListener(::handleClick)
    }

    fun bind(
        preset: NightlightDeviceState.Preset,
        disableToggles: Boolean,
        listener: PresetViewListener?,
    ) {
        this.preset = preset
        this.listener = listener

        // A preset with flag bit 6 clear is drawn at 60 percent opacity; with bit 6 set it is
        // fully opaque.
        alpha =
            when (preset.flags.isBit6()) {
                true -> 1.0f
                else -> 0.6f
            }

        binding.nameTextView.text = this.context.getString(R.string.preset_x, preset.index)
        // The listener is detached before isChecked is set, so that reusing a row for another
        // preset does not report a toggle the user never made.
        binding.enableToggle.setOnCheckedChangeListener(null)
        binding.enableToggle.isChecked = preset.flags.isBit6()
        binding.enableToggle.setOnCheckedChangeListener(::handleToggle)
        // An enabled preset cannot be switched off while toggles are disabled.
        binding.enableToggle.isEnabled = !preset.flags.isBit6() || !disableToggles

        Color2.showColorIcon(preset.color.toAndroidColor, binding.colorImageView)
        // The badge comes from a Track built from the preset's raw track value.
        binding.trackImageView.setImageResource(Track(preset.track.rawValue).getBadgeIconId())
    }

    private fun handleClick(view: View) {
        listener?.onClicked(this)
    }

    private fun handleToggle(
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        listener?.onToggled(this, isChecked)
    }

    interface PresetViewListener {
        fun onClicked(view: PresetView)

        fun onToggled(
            view: PresetView,
            isEnabled: Boolean,
        )
    }
}
