/*
 * Shows a retry screen after provisioning of an IoT device fails, built from the device carried in
 * the launching intent. Callers start it through createIntent, which packs the device as a
 * parcelable extra. The lazy properties unpack that extra and derive a per-device scope, the
 * upgrade checker and the view model from it. onCreate starts a lifecycle-bound upgrade check,
 * then fills the layout from the product config and wires the two buttons. Retry hands off to
 * AutoConnectActivity, and cancel simply closes this screen.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lornerel.rest.base.delegates.viewBinding
import app.di2.toIoTDeviceScope
import app.extensions.activityIoTDeviceViewModel
import app.extensions.orEmpty
import intents.IntentFactory
import app.routine4.IoTDevice
import app.upgrade.UpgradeInfo
import app.upgrade.showUpgradePrompt
import co.vallenor.rest.usecase.upgrade.ShowAppUpgradePromptForDevice
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import app.databinding.ConnectionErrorBinding
import domain.mapping.toParcelable
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class ProvisioningErrorActivity : RHBActivity() {
    companion object IntentLauncher {

        private const val EXTRA_IOT_DEVICE = "ProvisioningErrorActivity.extra.iot_device"

        fun createIntent(context: Context, iotDevice: IoTDevice): Intent {
            return IntentFactory.makeIntent(
                    context,
                    ProvisioningErrorActivity::class.java,
                    EXTRA_IOT_DEVICE to iotDevice.toParcelable()
            )
        }
    }

    private val binding by viewBinding(ConnectionErrorBinding::inflate)

    /**
     * Reads the extra on first use; the API 33 overload takes the class explicitly, while older
     * releases use the deprecated untyped call.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val extras = intent?.extras.orEmpty()
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        // A missing extra throws here, so any later use of the scope, checker or view model fails
        // the same way.
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    private val scope by lazy {
        iotDevice.toIoTDeviceScope().scope
    }

    private val upgradeInfo: UpgradeInfo by inject()

    /**
     * Resolved from the device scope rather than the global injector, so it depends on the device
     * extra being present.
     */
    private val upgradeChecker by lazy { scope.get<ShowAppUpgradePromptForDevice>() }

    private val viewModel by activityIoTDeviceViewModel { iotDevice }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // The block reruns each time the activity reaches STARTED, so the check and any prompt
            // can repeat after returning from the background.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val result = upgradeChecker()
                // NONE shows nothing; SUGGESTED passes true, and any other state passes false.
                if (result != ShowAppUpgradePromptForDevice.PromptState.NONE) {
                    showUpgradePrompt(
                        this@ProvisioningErrorActivity,
                        upgradeInfo,
                        result == ShowAppUpgradePromptForDevice.PromptState.SUGGESTED
                    )
                }
            }
        }

        with(viewModel.config) {

            // RESTORE and RESTORE_IOT share one image; any other product passes 0 to
            // setImageResource.
            val headerImageResId = when (this) {
                Product.RESTORE, Product.RESTORE_IOT -> R.drawable.placeholder_connection_error_restore
                Product.REST_MINI -> R.drawable.placeholder_connection_error_rest_mini
                Product.RESTORE_V4 -> R.drawable.placeholder_connection_error_restore_v4
                else -> 0
            }
            binding.headerErrorImage.setImageResource(headerImageResId)
            binding.titleText.text = getString(R.string.unknown_error_iotDevice_title, officialName)

            // The same officialName is passed for all three format arguments.
            binding.recommendationsText.text = getString(
                R.string.unknown_error_iotDevice_message,
                officialName,
                officialName,
                officialName
            )
            binding.tipsButton.isGone = true

            binding.ctaButton.setText(R.string.try_again)

            binding.cancelButton.setText(R.string.cancel)

            binding.headerErrorImage.isVisible = true
            binding.progressImage.isGone = true

            binding.ctaButton.setOnClickListener { startAutoConnect() }

            binding.cancelButton.setOnClickListener { cancel() }
        }
    }

    /**
     * Passes only the MAC address on, then finishes so Back from auto-connect does not land on
     * this error screen.
     */
    private fun startAutoConnect() {
        startActivity(AutoConnectActivity.makeIntent(this, iotDevice.macAddress))
        finish()
    }

    private fun cancel() {
        finish()
    }

}
