/*
 * Displays one nightlight program as a list row. It uses the same layout, padding and click wiring
 * as the preset row. bind must run before program is read: it fills the name, enable toggle,
 * repeat-days label, start–end time, color icon, track badge and an optional lock icon. Row clicks
 * and toggle changes are forwarded to the listener from the last bind.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.DateFormatter
import app.core.repeatLabel
import app.product.mapping.toAndroidColor
import app.program.Color2
import app.program.Track
import com.lornerel.rest.R
import app.databinding.ProgramItemBinding
import device.state.NightlightDeviceState

class ProgramView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: ProgramViewListener? = null
    private val binding: ProgramItemBinding =
        ProgramItemBinding.inflate(LayoutInflater.from(getContext()), this)
    /**
     * Reading this before the first bind throws, because it is lateinit.
     */
    lateinit var program: NightlightDeviceState.Program

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        setPadding(padding, padding, padding, padding)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setOnClickListener(::handleClick)
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        program: NightlightDeviceState.Program,
        listener: ProgramViewListener?,
    ) {
        this.program = program
        this.listener = listener

        // A program with flag bit 6 clear is drawn at 60 percent opacity.
        alpha =
            when (program.flags.isBit6()) {
                true -> 1.0f
                else -> 0.6f
            }

        binding.nameTextView.text = program.name
        // The listener is detached while the checked state is restored, so that rebinding a
        // recycled row does not call onToggled.
        binding.enableToggle.setOnCheckedChangeListener(null)
        binding.enableToggle.isChecked = program.flags.isBit6()
        binding.enableToggle.setOnCheckedChangeListener(::handleToggle)

        binding.scheduleTextView.text = program.days.repeatLabel(binding.root.context)
        // The two formatted times are joined with " - ", giving a range such as start - end.
        binding.timeTextView.text =
            DateFormatter.format(program.startTime) + " - " + DateFormatter.format(program.endTime)
        // A program with no color shows a white icon.
        val color = program.color?.toAndroidColor ?: Color.WHITE
        Color2.showColorIcon(color, binding.colorImageView)
        // A null track falls back to raw value 0 for the badge.
        binding.trackImageView.setImageResource(Track(program.track?.rawValue ?: 0).getBadgeIconId())
        // When every bit of buttons is set, a lock icon appears at the end of the schedule text.
        if (program.buttons.allBitsSet) {
            binding.scheduleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_locked,
                0,
            )
        } else {
            // The drawable is cleared explicitly, so a recycled row does not keep the lock icon
            // from a previously bound program.
            binding.scheduleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    private fun handleClick(view: View) {
        listener?.onClicked(this)
    }

    private fun handleToggle(
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        // This also fires when code changes the toggle outside bind, since only bind detaches the
        // listener.
        listener?.onToggled(this, isChecked)
    }

    interface ProgramViewListener {
        fun onClicked(view: ProgramView)

        fun onToggled(
            view: ProgramView,
            isEnabled: Boolean,
        )
    }
}
