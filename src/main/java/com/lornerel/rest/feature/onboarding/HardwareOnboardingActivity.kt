/*
 * Picks the hardware onboarding fragment for the requested onboarding type and adds it, using the
 * device passed in the intent. createIntent packs the device, the type and the entry point into
 * extras. The device and the type are read lazily, and only on a first creation, because a
 * recreated activity keeps its restored fragment and so never reads them.
 */
package com.lornerel.rest.feature.onboarding

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.routine4.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.onboarding.OnboardingViewModel.HardwareOnboardingType
import com.lornerel.rest.feature.onboarding.OnboardingViewModel.OnboardingEntryPoint
import com.lornerel.rest.feature.onboarding.evvaVik.EvvaVikHWOnboardingFragment
import com.lornerel.rest.feature.onboarding.restore.RestoreHWOnboardingFragment
import com.lornerel.rest.feature.onboarding.riot.RiotHWOnboardingFragment
import domain.mapping.toParcelable
import app.extensions.orEmpty

/**
 * Hosts the hardware onboarding screen of the device's product. The onboarding fragments read
 * the entry point from this activity's intent ([EXTRA_SOURCE]).
 */
class HardwareOnboardingActivity : AppCompatActivity(R.layout.activity_restore_hardware_onboarding) {

    /**
     * Uses the class-typed getParcelable on API 33 and up and the deprecated form below it; a
     * missing extra throws IllegalArgumentException on first access.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    private val type: HardwareOnboardingType by lazy {
        val extras = intent?.extras.orEmpty()
        // On older APIs the as? cast turns a value of another type into null, so that value fails
        // the same requireNotNull check.
        val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getSerializable(EXTRA_TYPE, HardwareOnboardingType::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getSerializable(EXTRA_TYPE) as? HardwareOnboardingType
        }
        requireNotNull(value) { "missing intent extra with key: $EXTRA_TYPE" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Rest Mini tap and Restore routine or alarm onboarding get only the MAC address,
            // while Riot tap gets the whole device parcelable.
            val fragment = when (type) {
                HardwareOnboardingType.REST_MINI_TAP_HW_ONBOARDING -> EvvaVikHWOnboardingFragment.newInstance(iotDevice.macAddress)
                HardwareOnboardingType.RIOT_TAP_HW_ONBOARDING -> RiotHWOnboardingFragment.newInstance(iotDevice)
                HardwareOnboardingType.ROUTINE_HW_ONBOARDING,
                HardwareOnboardingType.ALARM_HW_ONBOARDING -> RestoreHWOnboardingFragment.create(iotDevice.macAddress)
            }
            // The fragment goes into fragmentContainer of this activity's layout under a fixed
            // tag.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment, "HardwareOnboardingFragment")
                .commit()
        }
    }

    companion object {
        private const val EXTRA_IOT_DEVICE = "HardwareOnboardingActivity.extra.iot_device"
        private const val EXTRA_TYPE = "HardwareOnboardingActivity.extra.type"
        /**
         * Written by createIntent but never read here; the onboarding fragments read it from the
         * intent.
         */
        private const val EXTRA_SOURCE = "HardwareOnboardingActivity.extra.source"

        /**
         * The device is converted to its parcelable form, while the enum type and the entry point
         * go into the bundle as they are.
         */
        fun createIntent(
            context: Context,
            iotDevice: IoTDevice,
            type: HardwareOnboardingType,
            source: OnboardingEntryPoint,
        ): Intent = Intent(context, HardwareOnboardingActivity::class.java).putExtras(
            bundleOf(
                EXTRA_IOT_DEVICE to iotDevice.toParcelable(),
                EXTRA_TYPE to type,
                EXTRA_SOURCE to source,
            )
        )
    }
}
