/*
 * Shows the beacon intro screen in Compose for one IoT device and one schedule type, both read
 * from intent extras. The companion builders write those two extras under the same keys that the
 * lazy properties read back. The device parcel is turned into the device scope that the Compose
 * root uses. A missing extra, or one of the wrong type, throws IllegalArgumentException on first
 * access.
 */
package com.lornerel.rest.feature.beacons.intro

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.core.os.bundleOf

import app.beacon.intro.BeaconIntroScreen
import app.beacon.intro.ScheduleType
import app.composables2.appRoot
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import domain.mapping.toParcelable
import app.extensions.orEmpty
import app.iot.ScopedActivity
import app.routine4.IoTDevice

import com.lornerel.rest.domain.model.IoTDeviceParcelable

class BeaconsIntroActivity : ScopedActivity() {

    /**
     * Resolved on first use inside setContent. API 33 and later use the type-checked
     * getSerializable overload and older versions use a safe cast, so an absent or wrongly typed
     * value becomes null and then throws.
     */
    private val scheduleType by lazy {
        val key = "BeaconsIntroActivity.extra.schedule_type"
        val value = if (Build.VERSION.SDK_INT >= 33) {
            intent?.extras?.getSerializable(key, ScheduleType::class.java)
        } else {
            intent?.extras?.getSerializable(key) as? ScheduleType
        }
        value ?: throw IllegalArgumentException("missing intent extra with: $key")
    }

    /**
     * Uses the same version split as scheduleType to read the device parcel that buildIntent
     * writes.
     */
    override val iotDevice by lazy {
        val key = "BeaconsIntroActivity.extra.iot_device"
        val value: IoTDeviceParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            (intent?.extras).orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            (intent?.extras).orEmpty().getParcelable(key)
        }
        value ?: throw IllegalArgumentException("missing intent extra with key: $key")
    }

    /**
     * Built lazily from the parcel, so the device scope is created once per activity instance,
     * when deviceComponent is first read.
     */
    private val presenter by lazy { deviceRepository.toIoTDeviceScope() }
    override val deviceComponent: IoTDeviceScope
        get() = presenter
    override val deviceRepository: IoTDeviceParcelable
        get() = iotDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The scope is passed as a lambda, so deviceComponent is resolved only when appRoot
            // calls it.
            appRoot(
                scope = { deviceComponent.scope }
            ) {
                BeaconIntroScreen(scheduleType = scheduleType)
            }
        }
    }

    companion object {

        /**
         * Each public builder fixes one ScheduleType; for example, newWakeIntent produces an
         * intent whose schedule_type extra is ScheduleType.WAKE.
         */
        fun newBedtimeIntent(context: Context, iotDevice: IoTDevice): Intent {
            return buildIntent(context, iotDevice, ScheduleType.BEDTIME)
        }

        fun newSleepIntent(context: Context, iotDevice: IoTDevice): Intent {
            return buildIntent(context, iotDevice, ScheduleType.SLEEP)
        }

        fun newWakeIntent(context: Context, iotDevice: IoTDevice): Intent {
            return buildIntent(context, iotDevice, ScheduleType.WAKE)
        }

        private fun buildIntent(
            context: Context,
            iotDevice: IoTDevice,
            scheduleType: ScheduleType
        ): Intent {
            return Intent(
                context,
                BeaconsIntroActivity::class.java
            ).apply {
                // These keys must match the ones read in scheduleType and iotDevice; the device is
                // converted to its parcelable form so it can go into the Bundle.
                putExtras(
                    bundleOf(
                        "BeaconsIntroActivity.extra.iot_device" to iotDevice.toParcelable(),
                        "BeaconsIntroActivity.extra.schedule_type" to scheduleType
                    )
                )
            }
        }
    }
}
