/*
 * Shows an offline screen for one device passed in the launching intent and leaves it once that
 * device reports it is connected. onCreate fills the layout, checks whether to show an app upgrade
 * prompt, and collects the device's profile while started. The first connected state sends the
 * user to a remote screen or to firmware upgrade and finishes. The parcelled device feeds a lazily
 * built device scope, which supplies the shadow flow and upgrade checker, and also keys the device
 * view model. onPause logs whether the wait finished or was cancelled, and onResume closes the
 * screen when the connection is lost.
 */
package com.lornerel.rest.feature.remote

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import co.vallenor.rest.domain.Product.REST_PLUS
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import app.databinding.ConnectionErrorBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.deviceRegistration.DeviceRegistrationActivity
import com.lornerel.rest.feature.firmware.FirmwareUpgradeActivity
import app.device3.DeviceConnection
import app.device3.ShadowDeviceFlow
import app.routine4.AnalyticsEvent.WaitingForDeviceOnline
import app.routine4.IoTDevice
import app.routine4.ThingDevice.DeviceCommand
import app.di2.toIoTDeviceScope
import app.extensions.activityIoTDeviceViewModel
import app.extensions.orEmpty
import app.device4.HatchDevice
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import app.tracking.AnalyticsEvent.EventCategory
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import app.upgrade.showUpgradePrompt
import device.state.NightlightDeviceState
import app.core.openProductArticleByType
import app.upgrade.UpgradeInfo
import co.vallenor.rest.usecase.upgrade.ShowAppUpgradePromptForDevice
import com.lornerel.rest.base.delegates.viewBinding

private const val EXTRA_IOT_DEVICE = "OfflineIoTDeviceActivity.extra.iot_device"

internal class OfflineIoTDeviceActivity : RHBActivity() {

    companion object {
        /**
         * Stores the parcelable form under EXTRA_IOT_DEVICE, which is the key iotDevice reads
         * back, so callers should build the intent here.
         */
        fun createIntent(context: Context, iotDevice: IoTDevice) =
            Intent(context, OfflineIoTDeviceActivity::class.java)
                .putExtra(EXTRA_IOT_DEVICE, iotDevice.toParcelable())
    }

    private val binding: ConnectionErrorBinding by viewBinding(ConnectionErrorBinding::inflate)
    /**
     * Read once on first access: the typed getParcelable on API 33 and later, the untyped one
     * before. A missing extra makes requireNotNull throw IllegalArgumentException on that first
     * access, for example when hatchDevice is first used in onCreate.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val value = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(value) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }
    /**
     * Derived from the same intent extra; deviceFlow and upgradeChecker are both resolved from
     * this scope.
     */
    private val scope by lazy { iotDevice.toIoTDeviceScope().scope }
    private val deviceFlow: ShadowDeviceFlow<*, *>? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        scope.get<ShadowDeviceFlow<*, *>>()
    }
    private val deviceConnection by inject<DeviceConnection>()
    private val appUpdate by inject<UpgradeInfo>()
    private val upgradeChecker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<ShowAppUpgradePromptForDevice>() }
    private val hatchDevice: HatchDevice by activityIoTDeviceViewModel { iotDevice }
    private val intentFactory by inject<IoTDeviceIntentFactory>()

    /**
     * Takes config from the flow's state flow and firmware from its current state; when deviceFlow
     * is null, both arguments become null and only the MAC address is certain.
     */
    private fun openHelp() = openProductArticleByType(deviceFlow?.stateFlow?.config,
        iotDevice.macAddress,
        deviceFlow?.state?.firmware,
    )

    /**
     * Finishing after startActivity removes this offline screen from the back stack, so back from
     * registration does not return here.
     */
    private fun openRegistration() = startActivity(
        DeviceRegistrationActivity.createIntent(
            this,
            DeviceCommand.SET_INTENT_WIFI_CONFIGURATION,
            hatchDevice.config
        )
    ).also {
        finish()
    }

    private fun closeScreen() = finish()

    /**
     * Only the case of an unreliable state with non-mandatory firmware goes to the remote screen
     * by MAC address. Any other combination goes to firmware upgrade, for example isReliable =
     * true with requestedFirmwareIsMandatory = false. Both branches finish this screen.
     */
    private fun onDeviceState(deviceState: NightlightDeviceState) {
        if (!deviceState.isReliable && !deviceState.requestedFirmwareIsMandatory) {
            startActivity(intentFactory.createRemoteIntentByMacAddress(this, iotDevice.macAddress))
            finish()
        } else {
            startActivity(FirmwareUpgradeActivity.createIntent(this, iotDevice))
            finish()
        }
    }

    /**
     * The buttons and listeners are the same for every product; only the header and body come from
     * the config: REST_PLUS gets a progress image and fixed strings, and the rest get the offline
     * icon with the product name.
     */
    private fun showOfflineProduct() {
        binding.tipsButton.visibility = View.VISIBLE
        binding.ctaButton.setText(R.string.update_wifi_settings)
        binding.cancelButton.setText(R.string.cancel)
        when (hatchDevice.config) {
            REST_PLUS -> showCyvoBexText()
            else -> showOfflineText()
        }
        binding.tipsButton.setOnClickListener { openHelp() }
        binding.ctaButton.setOnClickListener { openRegistration() }
        binding.cancelButton.setOnClickListener { closeScreen() }
    }

    private fun showOfflineText() {
        binding.headerErrorImage.visibility = View.VISIBLE
        binding.headerErrorImage.setImageResource(R.drawable.ic_state_offline_large)
        binding.progressImage.visibility = View.GONE

        // The name fills both format arguments of the message string.
        val officialName = hatchDevice.config.officialName
        binding.titleText.text = getString(R.string.offline_product_title, officialName)
        binding.recommendationsText.text = getString(
            R.string.offline_product_message,
            officialName,
            officialName,
        )
    }

    private fun showCyvoBexText() {
        binding.headerErrorImage.visibility = View.GONE
        binding.progressImage.visibility = View.VISIBLE
        binding.titleText.text = getString(R.string.offline_rest_plus_title)
        binding.recommendationsText.text = getString(R.string.offline_rest_plus_message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because repeatOnLifecycle reruns the block each time the activity reaches STARTED, the
        // prompt can show again after returning. NONE shows nothing, SUGGESTED passes true, and
        // any other state passes false.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val result = upgradeChecker()
                if (result != ShowAppUpgradePromptForDevice.PromptState.NONE)
                    showUpgradePrompt(
                        this@OfflineIoTDeviceActivity,
                        appUpdate,
                        result == ShowAppUpgradePromptForDevice.PromptState.SUGGESTED
                    )
            }
        }
        showOfflineProduct()
        // Opens the wait log that onPause closes with Finished or Cancelled.
        hatchDevice.log(EventCategory.Shadow, "Starting " + WaitingForDeviceOnline.label)

        // Leaves this screen on the first matching device state
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // distinctUntilChanged skips repeated equal states, and take(1) ends collection
                // after the first connected one, so onDeviceState runs at most once per started
                // period.
                hatchDevice.observeProfile()
                    .distinctUntilChanged()
                    .filter {
                        // The field is nullable, so null counts as not online.
                        it.isConnected == true
                    }
                    .take(1)
                    .collect {
                        onDeviceState(it)
                    }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // A null deviceState counts as not connected and logs Cancelled.
        if (hatchDevice.deviceState?.isConnected == true)
            hatchDevice.log(EventCategory.Shadow, "Finished " + WaitingForDeviceOnline.label)
        else
            hatchDevice.log(EventCategory.Shadow, "Cancelled " + WaitingForDeviceOnline.label)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a connection lost while this screen was in the background
        // closes it right away.
        if (deviceConnection.connectionStatus is DeviceConnection.ConnectionStatus.ConnectionLostStatus) finish()
    }
}
