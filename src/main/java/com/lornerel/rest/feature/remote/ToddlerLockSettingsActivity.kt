/*
 * Lets the user edit a device's toddler lock: on or off, always or custom mode, and the custom
 * turn-on and turn-off times. The device comes in as a parcelable extra and lazily feeds
 * deviceRepository and then deviceComponent, which scopes the view model. Widgets call the view
 * model's update functions in its coroutine scope, and the time observers keep the picker preset
 * to the current values.
 */
package com.lornerel.rest.feature.remote

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.device.state.TurnOnMode
import com.lornerel.rest.R
import app.databinding.ToddlerLockSettingsBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.iot.ScopedActivity
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import intents.IntentFactory
import app.core.asLiveData
import domain.mapping.toParcelable
import app.device.settings.ToddlerLockSettingsViewModel
import app.device.settings.ToddlerLockSettingsViewModel.HoursMinutesSeconds
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel

class ToddlerLockSettingsActivity : ScopedActivity() {

	private val showToolbar: Boolean = true

	/**
	 * Creating the view model pulls in deviceComponent, which reads the intent extra, so a missing
	 * device fails here on first access.
	 */
	private val viewModel: ToddlerLockSettingsViewModel by scopedViewModel(scope = { deviceComponent })
	private val ioTDevice: IoTDevice by lazy {
		val key = EXTRA_IOT_DEVICE
		val extras = when {
			// From API 33 the typed getParcelable overload is used; older versions fall back to
			// the deprecated one.
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent?.extras.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
			else -> @Suppress("DEPRECATION") intent?.extras.orEmpty().getParcelable<IoTDeviceParcelable>(key)
		}

		extras ?: throw IllegalArgumentException("missing intent extra with key: $key")
	}
	override val deviceComponent: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }
	override val deviceRepository: IoTDevice get() = ioTDevice

	private val binding: ToddlerLockSettingsBinding by viewBinding(ToddlerLockSettingsBinding::inflate)

	override val toolbar: Toolbar
		get() = binding.toolbar
	override val displayHomeAsUpEnabled: Boolean
		get() = showToolbar

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		title = getString(R.string.toddler_lock)

		binding.also { binding ->
			binding.lifecycleOwner = this
			binding.setSettings(viewModel)

			viewModel.apply {

				// Each handler returns whether the update's Result succeeded, for
				// setScopeAndHandler to use.
				binding.toggle.setScopeAndHandler(viewModel.viewModelScope, { newValue ->
						updateToddlerLockOnOff(newValue).isSuccess
					}
				)

				// The second radio button selects CUSTOM mode and the first selects ALWAYS.
				binding.secondRadioButton.setScopeAndHandler(viewModel.viewModelScope, {
						updateToddlerLockOnMode(TurnOnMode.CUSTOM).isSuccess
					}
				)

				binding.firstRadioButton.setScopeAndHandler(viewModel.viewModelScope, {
						updateToddlerLockOnMode(TurnOnMode.ALWAYS).isSuccess
					}
				)

				// turn on time
				timeOn.asLiveData().observe(this@ToddlerLockSettingsActivity) { time ->
					View.OnClickListener {
						// Each timeOn emission builds a new listener holding that time and
						// replaces the old one on both views. The picker then opens at the latest
						// turn-on time, and only turnOnTime is sent, with seconds set to 0.
						showTimePickerDialog(time) { _, hours, minutes ->
							updateToddlerLockTurnOnOff(turnOnTime = HoursMinutesSeconds(hours, minutes, 0))
						}
					}.run {
						binding.statusText.setOnClickListener(this)
						binding.footerText.setOnClickListener(this)
					}
				}

				// turn off time
				timeOff.asLiveData().observe(this@ToddlerLockSettingsActivity) { time ->
					View.OnClickListener {
						// Turn-off follows the same pattern: valueText and hintText open the
						// picker and send only turnOffTime.
						showTimePickerDialog(time) { _, hours, minutes ->
							updateToddlerLockTurnOnOff(turnOffTime = HoursMinutesSeconds(hours, minutes, 0))
						}
					}.run {
						binding.valueText.setOnClickListener(this)
						binding.hintText.setOnClickListener(this)
					}
				}
			}

		}
	}

	private fun showTimePickerDialog(time: HoursMinutesSeconds, listener: TimePickerDialog.OnTimeSetListener) {
		// The picker opens in 12-hour mode and drops seconds. For 21:30:15 it shows 9:30 PM, and
		// saving without changes sends 21:30:00, because the listener receives the 24-hour hour.
		TimePickerDialog(this, listener, time.hours, time.minutes, false).show()
	}

	companion object {
		private const val EXTRA_IOT_DEVICE = "ToddlerLockSettingsActivity.extra.iot_device"

		/**
		 * The device is converted to a parcelable here, matching the IoTDeviceParcelable that
		 * ioTDevice reads back.
		 */
		fun createIntent(context: Context, ioTDevice: IoTDevice): Intent {
			return IntentFactory.createIntent(
				context,
				ToddlerLockSettingsActivity::class.java,
				arrayOf(EXTRA_IOT_DEVICE to ioTDevice.toParcelable())
			)
		}

	}

}
