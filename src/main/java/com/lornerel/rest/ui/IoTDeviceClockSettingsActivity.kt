/*
 * Shows clock settings for one IoT device that arrives through the launching intent. createIntent
 * writes the device as a parcelable under KEY_IOT_DEVICE, and the lazy iotDevice reads it back.
 * Both the view model and the fragment chosen in onCreate depend on that value. Restore V4
 * products get their own settings fragment, and every other product gets the shared one.
 */
package com.lornerel.rest.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.remote.ClockSettingsFragment
import com.lornerel.rest.feature.settings.clock.restorev4.RestoreV4ClockSettingsFragment
import app.device4.HatchDevice
import app.extensions.activityIoTDeviceViewModel
import app.extensions.orEmpty
import intents.IntentFactory
import app.iot.IoTDeviceBoundActivity
import app.routine4.IoTDevice
import domain.mapping.toParcelable

class IoTDeviceClockSettingsActivity :
    IoTDeviceBoundActivity(R.layout.activity_iot_device_clock_settings) {

    /**
     * The view model is built from iotDevice, so creating it forces the lazy intent lookup below.
     */
    override val deviceInfo: HatchDevice by activityIoTDeviceViewModel { iotDevice }

    override val displayHomeAsUpEnabled = true

    override val toolbar: Toolbar? get() = findViewById(R.id.toolbar)

    /**
     * Resolved on first access and then cached; a missing or null extra makes requireNotNull throw
     * IllegalArgumentException, so an intent without this extra fails here.
     */
    override val iotDevice: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        // API 33 added the class-checked getParcelable overload, and older releases use the
        // untyped form.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(KEY_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>(KEY_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $KEY_IOT_DEVICE" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment that was already added, so a
        // fragment is added only on first creation.
        if (savedInstanceState == null) {
            if (iotDevice.product == Product.RESTORE_V4) {
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        R.id.fragmentContainer,
                        RestoreV4ClockSettingsFragment.newInstance(iotDevice),
                        "RestoreV4ClockSettingsFragment"
                    )
                    .commitAllowingStateLoss()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        R.id.fragmentContainer,
                        ClockSettingsFragment.newInstance(iotDevice),
                        "ClockSettingsFragment"
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    companion object {

        /**
         * createIntent writes this key and iotDevice reads it, so both must use the same value.
         */
        private const val KEY_IOT_DEVICE = "RestoreClockSettingsActivity.extra.iot_device"

        fun createIntent(context: Context, iotDevice: IoTDevice): Intent =
            IntentFactory.createIntent(
                context,
                IoTDeviceClockSettingsActivity::class.java,
                arrayOf(KEY_IOT_DEVICE to iotDevice.toParcelable())
            )

    }
}
