/*
 * Builds the clock settings screen for one device and keeps it in step with that device's state.
 * The device comes from the fragment arguments, and the screen has toggles, a brightness seek bar,
 * a schedule-mode radio group and turn-on/turn-off time pickers. Every user change goes to the
 * view model through updateClock. State comes back through observeProfile, which is collected
 * while the view is STARTED. onDeviceStateChanged then rewrites the widgets, detaching each
 * listener around the write so the refresh is not sent back as a new update. Instances need the
 * argument that newInstance stores, because readIoTDevice throws without it.
 */
package com.lornerel.rest.feature.remote

import android.app.TimePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ui.player.BaseFragment
import device.state.NightlightDeviceState
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentClockSettingsBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.ScheduleMode
import app.device4.HatchDevice
import app.routine4.IoTDevice
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import domain.mapping.toParcelable
import app.remote.formatTimeParts
import app.remote.normalizeTime
import app.remote.parseTimeParts
import com.lornerel.rest.base.delegates.viewBinding
import app.ui.adapters.setVisibleOrGone
import app.extensions.fragmentIoTDeviceViewModel

class ClockSettingsFragment : BaseFragment(R.layout.fragment_clock_settings) {

    /**
     * Read lazily, so the arguments are parsed on first use rather than at construction. A missing
     * device surfaces then as IllegalArgumentException.
     */
    private val iotDevice: IoTDeviceParcelable
            by lazy(::readIoTDevice)

    private val viewModel: HatchDevice
            by fragmentIoTDeviceViewModel { iotDevice }

    /**
     * The second lambda receives the binding and detaches the seek bar and the radio group
     * listener.
     */
    private val bindingDelegate =
        viewBinding(FragmentClockSettingsBinding::bind,
                { binding ->
                    binding.clockBrightnessSeekBar.unbind()
                    binding.whenTurnOffRadioGroup.setOnCheckedChangeListener(null)
                }
            )

    private val binding by bindingDelegate

    /**
     * Listeners are kept as fields so the same instance can be removed and reattached in
     * onDeviceStateChanged and bindScheduleMode.
     */
    private val primarySwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onPrimarySwitchChanged(isChecked)
    }

    private val secondarySwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onSecondarySwitchChanged(isChecked)
    }

    private val brightnessListener = object : HBSeekBar.ProgressListener {
        override fun onProgress(progress: Int) {
            // Each progress report is sent as clockBrightness, widened to Long.
            viewModel.updateClock(clockBrightness = progress.toLong())
        }
    }

    private val modeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        onScheduleModeChanged(checkedId)
    }

    /**
     * The start and end listeners must stay distinct instances, because showTimePicker compares
     * against endTimeListener to choose which stored time to preload.
     */
    private val startTimeListener = TimePickerDialog.OnTimeSetListener { _, hours, minutes ->
        onStartTimeSet(hours, minutes)
    }

    private val endTimeListener = TimePickerDialog.OnTimeSetListener { _, hours, minutes ->
        onEndTimeSet(hours, minutes)
    }

    private fun readIoTDevice(): IoTDeviceParcelable {
        // The key must match the one newInstance writes.
        val key = "ClockSettingsFragment.arg.iot_device"
        // API 33 and later use the typed overload; older releases fall back to the deprecated
        // untyped call. Null arguments or a missing entry both reach the throw.
        return if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(key)
        } ?: throw IllegalArgumentException("missing arg with key: $key")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.clock))
        val profile = viewModel.deviceState
        // Bit 11 drives the 24-hour toggle and bit 15 the display toggle; a null profile or null
        // flags leave both unchecked. These are set before the listeners are attached below, so no
        // updateClock fires here.
        binding.clock24HourToggle.isChecked = profile?.clockFlags?.isBit11() ?: false
        binding.clockDisplayToggle.isChecked = profile?.clockFlags?.isBit15() ?: false

        // Must run after the display toggle is set, since setScheduleControlsVisible reads its
        // checked state.
        bindScheduleMode(profile)

        binding.clockDisclaimerTextView.setText(
            if (viewModel.config == Product.RESTORE || viewModel.config == Product.RESTORE_IOT) {
                R.string.turn_off_clock_disclaimer_restore
            } else {
                R.string.turn_off_clock_disclaimer
            }
        )

        binding.clockDisplayToggle.setOnCheckedChangeListener(primarySwitchListener)
        binding.clock24HourToggle.setOnCheckedChangeListener(secondarySwitchListener)
        binding.clockBrightnessSeekBar.bind(HBSeekBar.Mode.CLOCK, viewModel.config, iotDevice.hardwareVersion)
        binding.clockBrightnessSeekBar.onProgressChangeListener = brightnessListener
        binding.whenTurnOffRadioGroup.setOnCheckedChangeListener(modeListener)
        binding.turnOnLabel.setOnClickListener(::onStartTimeClicked)
        binding.turnOnTextView.setOnClickListener(::onStartTimeLabelClicked)
        binding.turnOffLabel.setOnClickListener(::onEndTimeClicked)
        binding.turnOffTextView.setOnClickListener(::onEndTimeLabelClicked)

        // repeatOnLifecycle cancels collection below STARTED and restarts it on return. Null
        // profiles are dropped before reaching the handler.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel
                    .observeProfile()
                    .filterNotNull()
                    .collect(::onDeviceStateChanged)
            }
        }

        // The routine option is shown only for RESTORE, not RESTORE_IOT.
        binding.routineRadioButton.setVisibleOrGone(viewModel.config == Product.RESTORE)
    }

    private fun showTimePicker(source: View, listener: TimePickerDialog.OnTimeSetListener) {
        val profile = viewModel.deviceState
        // Falls back to 07:00 when no time is stored yet
        val defaultTime = (
            if (listener == endTimeListener) {
                profile?.clockTurnOffAt
            } else {
                profile?.clockTurnOnAt
            }
        )?.let { parseTimeParts(it) } ?: Triple(7, 0, 0)
        TimePickerDialog(
            source.context,
            listener,
            defaultTime.first, defaultTime.second, false
        ).show()
    }

    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        // Removing the listener before setProgress keeps the incoming brightness from being sent
        // back through updateClock.
        binding.clockBrightnessSeekBar.onProgressChangeListener = null
        binding.clockBrightnessSeekBar.setProgress(deviceState.clockBrightness.toInt())
        binding.clockBrightnessSeekBar.onProgressChangeListener = brightnessListener

        // The same detach, set and reattach pattern keeps the toggles from echoing state as user
        // changes.
        binding.clock24HourToggle.setOnCheckedChangeListener(null)
        binding.clock24HourToggle.isChecked = deviceState.clockFlags?.isBit11() ?: false
        binding.clock24HourToggle.setOnCheckedChangeListener(secondarySwitchListener)

        binding.clockDisplayToggle.setOnCheckedChangeListener(null)
        binding.clockDisplayToggle.isChecked = deviceState.clockFlags?.isBit15() ?: false
        binding.clockDisplayToggle.setOnCheckedChangeListener(primarySwitchListener)

        bindScheduleMode(deviceState)

        // A null time passes null to setText, which clears the label.
        binding.turnOnTextView.setText(deviceState.clockTurnOnAt?.let(::normalizeTime))
        binding.turnOffTextView.setText(deviceState.clockTurnOffAt?.let(::normalizeTime))
    }

    private fun bindScheduleMode(deviceState: NightlightDeviceState?) {
        // The listener is off during check() and clearCheck() so that showing device state does
        // not send a turnOffMode update. A null state or an unlisted mode clears the selection and
        // hides the time controls.
        binding.whenTurnOffRadioGroup.setOnCheckedChangeListener(null)

        when (deviceState?.clockTurnOffMode) {
            ScheduleMode.NEVER -> {
                setScheduleControlsVisible(false)
                binding.whenTurnOffRadioGroup.check(R.id.neverRadioButton)
            }
            ScheduleMode.CUSTOM -> {
                setScheduleControlsVisible(true)
                binding.whenTurnOffRadioGroup.check(R.id.customRadioButton)
            }
            ScheduleMode.ROUTINES -> {
                setScheduleControlsVisible(false)
                binding.whenTurnOffRadioGroup.check(R.id.routineRadioButton)
            }
            else -> {
                setScheduleControlsVisible(false)
                binding.whenTurnOffRadioGroup.clearCheck()
            }
        }

        binding.whenTurnOffRadioGroup.setOnCheckedChangeListener(modeListener)
    }

    private fun setScheduleControlsVisible(visible: Boolean) {
        // Both conditions are required. For example, CUSTOM mode with the display toggle off still
        // gives GONE.
        val visibility = if (binding.clockDisplayToggle.isChecked && visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.turnOnLabel.visibility = visibility
        binding.turnOffLabel.visibility = visibility
        binding.turnOnTextView.visibility = visibility
        binding.turnOffTextView.visibility = visibility
    }

    private fun onPrimarySwitchChanged(checked: Boolean) {
        // The power state is sent first; the rest only shows or hides the dependent controls.
        viewModel.updateClock(isClockPowered = checked)
        if (checked) {
            binding.clockBrightnessSeekBar.visibility = View.VISIBLE
            binding.clock24HourLabel.visibility = View.VISIBLE
            binding.clock24HourToggle.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE
            binding.turnOffDisplayLabel.visibility = View.VISIBLE
            binding.clockDisclaimerTextView.visibility = View.VISIBLE
            binding.whenTurnOffRadioGroup.visibility = View.VISIBLE
        } else {
            binding.clockBrightnessSeekBar.visibility = View.GONE
            binding.clock24HourLabel.visibility = View.GONE
            binding.clock24HourToggle.visibility = View.GONE
            binding.divider.visibility = View.GONE
            binding.turnOffDisplayLabel.visibility = View.GONE
            binding.clockDisclaimerTextView.visibility = View.GONE
            binding.whenTurnOffRadioGroup.visibility = View.GONE
            // The time controls are handled separately because their visibility also depends on
            // the schedule mode.
            setScheduleControlsVisible(false)
        }
    }

    private fun onSecondarySwitchChanged(checked: Boolean) {
        viewModel.updateClock(isClock24Hours = checked)
    }

    private fun onScheduleModeChanged(checkedId: Int) {
        // The mode is chosen from the checked radio id. Any other id, such as the -1 a user-side
        // clear reports, yields null and sends nothing.
        val mode = when (checkedId) {
            R.id.neverRadioButton -> {
                setScheduleControlsVisible(false)
                ScheduleMode.NEVER
            }
            R.id.customRadioButton -> {
                setScheduleControlsVisible(true)
                ScheduleMode.CUSTOM
            }
            R.id.routineRadioButton -> {
                setScheduleControlsVisible(false)
                ScheduleMode.ROUTINES
            }
            else -> null
        }
        if (mode != null) {
            viewModel.updateClock(turnOffMode = mode)
        }
    }

    private fun onStartTimeClicked(source: View) {
        // The label and its text view both open the same picker.
        showTimePicker(source, startTimeListener)
    }

    private fun onStartTimeLabelClicked(source: View) {
        showTimePicker(source, startTimeListener)
    }

    private fun onEndTimeClicked(source: View) {
        showTimePicker(source, endTimeListener)
    }

    private fun onEndTimeLabelClicked(source: View) {
        showTimePicker(source, endTimeListener)
    }

    private fun onStartTimeSet(hours: Int, minutes: Int) {
        // TimePickerDialog reports hours in 0–23 whatever the display mode, and formatTimeParts
        // receives them as an hour–minute pair.
        viewModel.updateClock(turnOnAt = formatTimeParts(Pair(hours, minutes)))
    }

    private fun onEndTimeSet(hours: Int, minutes: Int) {
        viewModel.updateClock(turnOffAt = formatTimeParts(Pair(hours, minutes)))
    }

    companion object Factory {

        /**
         * Converts the device to its parcelable form and stores it under the key readIoTDevice
         * expects.
         */
        fun newInstance(iotDevice: IoTDevice): ClockSettingsFragment {
            val parcelableDevice = iotDevice.toParcelable()
            return ClockSettingsFragment().apply {
                arguments =
                    bundleOf("ClockSettingsFragment.arg.iot_device" to parcelableDevice)
            }
        }
    }
}
