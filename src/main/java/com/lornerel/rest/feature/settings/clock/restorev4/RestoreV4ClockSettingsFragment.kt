/*
 * Shows the clock and display settings for one IoT device as a Compose screen hosted in a
 * Fragment. newInstance stores the device as a parcelable argument, the lazy iotDevice reads it
 * back, and the view model is scoped by the device scope built from it. onCreateView collects two
 * view model state flows and forwards each user change to the matching view model method.
 * onViewCreated sets the activity title.
 */
package com.lornerel.rest.feature.settings.clock.restorev4

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.routine4.IoTDevice
import app.di2.toIoTDeviceScope
import domain.mapping.toParcelable
import composables.clocksettings.RestoreV4ClockSettingsScreen
import app.theme.Theme
import app.clock2.RestoreV4ClockSettingsViewModel
import com.lornerel.rest.base.extensions.scopedViewModel

class RestoreV4ClockSettingsFragment : BaseFragment() {

	/**
	 * Resolved on first access, so the arguments bundle must already hold the device; if it is
	 * absent, requireNotNull throws IllegalArgumentException with the key in the message.
	 */
	private val iotDevice: IoTDeviceParcelable by lazy {
		// The typed getParcelable overload only exists from API 33 on
		val parcelable = if (Build.VERSION.SDK_INT >= 33) {
			arguments?.getParcelable(KEY_IOT_DEVICE, IoTDeviceParcelable::class.java)
		} else {
			arguments?.getParcelable<IoTDeviceParcelable>(KEY_IOT_DEVICE)
		}
		requireNotNull(parcelable) { "missing arg with key: $KEY_IOT_DEVICE" }
	}

	/**
	 * The scope lambda reads iotDevice, so the first access to viewModel also triggers the
	 * argument lookup above.
	 */
	val viewModel: RestoreV4ClockSettingsViewModel by scopedViewModel(scope = { iotDevice.toIoTDeviceScope() })

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
		// Ties disposal of the composition to the fragment's view lifecycle rather than to window
		// detachment.
		setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
		setContent {
			Theme {
				val customizeClockSettings by viewModel.customizeClockSettingsState.collectAsState()
				val brightnessSettings by viewModel.brightnessSettingsState.collectAsState()
				// Nothing is drawn until the customize state is non-null, while the brightness
				// state is passed on exactly as collected.
				customizeClockSettings?.let {
					RestoreV4ClockSettingsScreen(it, brightnessSettings,
						onOptionSelected = {
							viewModel.onOptionSelected(it)
						},
						onTapToSeeTimeChanged = {
							viewModel.onTapToSeeTimeChanged(it)
						},
						onTurnOffHourChanged = {
							viewModel.onTurnOffHourChanged(it)
						},
						onTurnOffMinuteChanged = {
							viewModel.onTurnOffMinuteChanged(it)
						},
						onTurnOffPeriodChanged = {
							viewModel.onTurnOffPeriodChanged(it)
						},
						onTurnOnHourChanged = {
							viewModel.onTurnOnHourChanged(it)
						},
						onTurnOnMinuteChanged = {
							viewModel.onTurnOnMinuteChanged(it)
						},
						onTurnOnPeriodChanged = {
							viewModel.onTurnOnPeriodChanged(it)
						},
						onDaytimeBrightnessChanged = {
							viewModel.onDaytimeBrightnessChanged(it)
						},
						onNighttimeBrightnessChanged = {
							viewModel.onNighttimeBrightnessChanged(it)
						},
						on24HourTimeChanged = {
							viewModel.on24HourClockChanged(it)
						}
					)
				}
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		activity?.setTitle(getString(R.string.clock_and_display))
	}

	companion object {

		/**
		 * The key is prefixed with the class name, so it is distinct from other fragments'
		 * argument keys.
		 */
		private const val KEY_IOT_DEVICE = "RestoreV4ClockSettingsFragment.arg.iot_device"

		/**
		 * Using this factory is what puts the required argument in place before iotDevice is read.
		 */
		fun newInstance(iotDevice: IoTDevice) = RestoreV4ClockSettingsFragment().apply {
			arguments = bundleOf(
				KEY_IOT_DEVICE to iotDevice.toParcelable()
			)
		}
	}
}
