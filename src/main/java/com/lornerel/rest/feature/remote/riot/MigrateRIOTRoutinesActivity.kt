/*
 * Hosts a Compose migration flow for one device whose data arrives in the launching intent. An
 * extra boolean picks the flow's first screen. The device also supplies the scope that the app
 * root runs under. When the flow's callback fires, a logger records the migration and the activity
 * opens the home screen with the device's remote screen on top.
 */
package com.lornerel.rest.feature.remote.riot

import app.analytics.MrbUpdateLogger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.app.TaskStackBuilder
import app.iot.ScopedActivity
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.parcelable
import app.extensions.requiredBooleanExtra
import intents.IntentFactory
import app.routine4.IoTDevice
import domain.mapping.toParcelable
import migration.prompt.MigrateRIOTRoutinesFlow
import migration.prompt.RiotRoute
import org.koin.android.ext.android.inject
import app.composables2.appRoot

class MigrateRIOTRoutinesActivity : ScopedActivity() {
    /**
     * Lazy, so the scope is built from the intent's device only on first read, inside the content
     * set up in onCreate.
     */
    override val deviceComponent: IoTDeviceScope by lazy { deviceRepository.toIoTDeviceScope() }

    override val iotDevice: IoTDeviceParcelable by parcelable(KEY_IOT_DEVICE)

    /**
     * createIntent always puts this extra, false unless the caller asks otherwise.
     */
    private val forceUpgrade by requiredBooleanExtra(KEY_FORCE_UPGRADE)

    private val remoteService: IoTDeviceIntentFactory by inject()
    private val deviceService: MrbUpdateLogger by inject()

    /**
     * Just the intent's device, so the scope and the remote intent refer to the same device.
     */
    override val deviceRepository get() = iotDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            appRoot(scope = { deviceComponent.scope }) {
                // A forced upgrade skips the yes/no prompt and starts on the first tour page.
                MigrateRIOTRoutinesFlow(
                    startRoute = if (forceUpgrade) RiotRoute.NEW_HOME.path else RiotRoute.PROMPT.path,
                ) {
                    // Logging happens before the new activities start.
                    deviceService.logMrbMigrationFinished()
                    // Home screen first, the device's remote screen on top of it
                    TaskStackBuilder.create(this)
                        .addNextIntent(HomeActivity.makeIntent(this))
                        .addNextIntent(remoteService.createRemoteIntentByMacAddress(this, iotDevice.macAddress))
                        .startActivities()
                }
            }
        }
    }

    companion object {
        private const val KEY_IOT_DEVICE = "MigrateRIOTRoutinesActivity.extra.iot_device"
        /**
         * Internal rather than private, so other code in the module can read or set this extra.
         */
        internal const val KEY_FORCE_UPGRADE =
            "MigrateRIOTRoutinesActivity.extra.force_upgrade"

        fun createIntent(
            context: Context,
            ioTDevice: IoTDevice,
            forceUpgrade: Boolean = false,
        ): Intent {
            // The device is converted to its parcelable form so it can travel in the intent; with
            // the default false, the flow opens on the prompt.
            return IntentFactory.create(
                context,
                MigrateRIOTRoutinesActivity::class.java,
                arrayOf(
                    KEY_IOT_DEVICE to ioTDevice.toParcelable(),
                    KEY_FORCE_UPGRADE to forceUpgrade,
                ),
            )
        }
    }
}
