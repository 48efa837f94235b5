/*
 * Shows the firmware upgrade screen for one IoT device and sends the user onward when the upgrade
 * is done. The device arrives as a parcelable intent extra written by createIntent, is read lazily
 * on first use, and is converted into an IoTDeviceScope that both the scoped view model and the
 * Compose root use. onCreate collects the view model's state flow and maps its title, image,
 * buttons and error message onto FirmwareUpgradeScreen. Its callbacks either start the upgrade or
 * leave for the remote screen built by the injected IoTDeviceIntentFactory. The screen is kept
 * awake from onResume until onStop.
 */
package com.lornerel.rest.feature.firmware

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import app.composables2.appRoot
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.extensions.orEmpty
import app.platform.withClearTopFlag
import app.routine4.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import domain.mapping.toParcelable
import firmware.composables.FirmwareUpgradeScreen
import firmware.upgrade.FirmwareUpgradeViewModel
import app.ui5.StringSource
import org.koin.android.ext.android.inject

class FirmwareUpgradeActivity : RHBActivity() {

    companion object Launcher {

        /**
         * The same key is written by createIntent and read by the iotDevice property, so the two
         * must stay in step.
         */
        private const val EXTRA_IOT_DEVICE = "FirmwareUpgradeActivity.EXTRA_IOT_DEVICE"

        // region Launcher Factory Methods
        fun createIntent(context: Context, ioTDevice: IoTDevice): Intent {
            val intent = Intent(context, FirmwareUpgradeActivity::class.java)
            intent.putExtras(
                bundleOf(
                    EXTRA_IOT_DEVICE to ioTDevice.toParcelable()
                )
            )
            return intent
        }
        // endregion
    }

    // region Properties
    private val iotDevice: IoTDeviceParcelable by lazy {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the class-typed getParcelable overload is used, and older releases fall
            // back to the untyped one.
            intent?.extras.orEmpty()
                .getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("deprecation")
            intent?.extras.orEmpty().getParcelable(EXTRA_IOT_DEVICE)
        }) ?: throw IllegalArgumentException("missing intent extra with key: $EXTRA_IOT_DEVICE")
    }

    /**
     * The first access of deviceInfo or iotDevice throws IllegalArgumentException when the extra
     * is absent, for instance when the activity was started without createIntent.
     */
    private val deviceInfo: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

    private val remoteService by inject<IoTDeviceIntentFactory>()

    /**
     * The view model is tied to the device scope and receives the launch extras, or an empty
     * bundle, as its state.
     */
    private val firmwareViewModel: FirmwareUpgradeViewModel by scopedViewModel(
        scope = { deviceInfo },
        state = { intent?.extras.orEmpty() },
    )
    // endregion

    // region Overridden Methods
    override fun onBackPressed() {
        // Back always goes to the home screen with the clear-top flag instead of the previous
        // activity, and then this activity closes.
        startActivity(HomeActivity.makeIntent(this).withClearTopFlag())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            appRoot(scope = { deviceInfo.scope }) {
                val state = firmwareViewModel.viewStateFlow.collectAsState()
                FirmwareUpgradeScreen(
                    firmwareUpgradeState = state.value.firmwareUpgradeState,
                    title = state.value.title,
                    subtitle = state.value.subTitle,
                    deviceImage = state.value.deviceImage,
                    primaryCTA = state.value.ctaButtonText,
                    primaryClick = {
                        if (state.value.firmwareUpgradeState == FirmwareUpgradeViewModel.FirmwareUpgradeState.Complete) {
                            // Once the state reports Complete, the primary button leaves for the
                            // remote screen; in any other state it asks the view model to start
                            // the upgrade.
                            startActivity(
                                remoteService.createRemoteIntent(
                                    this,
                                    iotDevice
                                )
                            )
                            finish()
                        } else {
                            firmwareViewModel.startFirmwareUpgrade()
                        }
                    },
                    secondaryCTA = if (state.value.showSkipButton) {
                        // The "not now" button, which jumps straight to the remote screen, appears
                        // only while the state sets showSkipButton.
                        StringSource.resource(R.string.not_now)
                    } else {
                        null
                    },
                    secondaryClick = {
                        startActivity(
                            remoteService.createRemoteIntent(
                                this,
                                iotDevice
                            )
                        )
                        finish()
                    },
                    errorDialogMessage = state.value.errorDialogMessage,
                    errorDialogDismiss = {
                        if (state.value.showSkipButton) {
                            // Dismissing an error continues to the remote screen when skipping is
                            // allowed; otherwise the activity just closes.
                            startActivity(
                                remoteService.createRemoteIntent(
                                    this,
                                    iotDevice
                                )
                            )
                            finish()
                        } else {
                            finish()
                        }
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the display from sleeping while the upgrade screen is in front; onStop clears the
        // flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    // endregion
}
