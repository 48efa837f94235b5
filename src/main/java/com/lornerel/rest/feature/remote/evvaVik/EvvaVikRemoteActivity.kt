package com.lornerel.rest.feature.remote.evvaVik

import android.os.Build
import android.os.Bundle
import app.device4.HatchDevice
import app.extensions.activityIoTDeviceViewModel
import app.iot.IoTDeviceBoundActivity
import app.routine4.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.extensions.orEmpty

/**
 * The Rest Mini remote: hosts [EvvaVikHomeFragment] for the device passed by
 * IoTDeviceIntentFactory under [EXTRA_IOT_DEVICE].
 */
class EvvaVikRemoteActivity : IoTDeviceBoundActivity(R.layout.activity_rest_mini_remote) {

    // The device is required; a missing extra is a programming error.
    override val iotDevice: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    override val deviceInfo: HatchDevice by activityIoTDeviceViewModel { iotDevice }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, EvvaVikHomeFragment.newInstance(iotDevice), "EvvaVikHomeFragment")
                .commit()
        }
    }

    companion object {
        const val EXTRA_IOT_DEVICE = "EvvaVikRemoteActivity.extra.iot_device"
    }
}
