/*
 * Opens the touch-ring favorites setup for one device. Callers build the intent through
 * createIntent or start, which store the device as a parcelable extra. On first creation only,
 * onCreate adds TouchRingFavoritesFragment with that device as its arguments.
 */
package com.lornerel.rest.feature.veltaZaV2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.routine4.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import domain.mapping.toParcelable
import app.extensions.orEmpty

/**
 * The Riot touch-ring favorites setup: hosts [TouchRingFavoritesFragment] for the device passed
 * under [EXTRA_IOT_DEVICE].
 */
class VeltaZaActivity : AppCompatActivity(R.layout.activity_restore_hardware_onboarding) {

    private val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        // API 33 added the typed getParcelable; older releases only have the deprecated untyped
        // one.
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        // The device is read lazily, on first use in onCreate. A missing device throws
        // IllegalArgumentException.
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragmentContainer,
                    TouchRingFavoritesFragment::class.java,
                    TouchRingFavoritesFragment.createArguments(iotDevice),
                    "TouchRingFavoritesFragment",
                )
                .commit()
        }
    }

    companion object {
        private const val EXTRA_IOT_DEVICE = "VeltaZaActivity.extra.iot_device"

        /**
         * The device is converted with toParcelable so the bundle can carry it, under the same key
         * that iotDevice reads back.
         */
        fun createIntent(context: Context, iotDevice: IoTDevice): Intent =
            Intent(context, VeltaZaActivity::class.java)
                .putExtras(bundleOf(EXTRA_IOT_DEVICE to iotDevice.toParcelable()))

        fun start(context: Context, iotDevice: IoTDevice) {
            context.startActivity(createIntent(context, iotDevice))
        }
    }
}
