/*
 * Runs the date-of-birth slide as an onboarding step for one device, with the view model built in
 * the device's scope and given onboarding parameters. newIntent stores the MAC address and the
 * product id as extras, and the view model rebuilds the Product from that id on first access.
 * Completing or skipping the slide finishes the activity.
 */
package com.lornerel.rest.feature.personalization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import app.composables2.appRoot
import app.extensions.requiredStringExtra
import app.onboarding.ageslide.AgeCollectionSlide
import app.routine4.IoTDevice
import co.vallenor.rest.domain.Product
import co.vallenor.rest.usecase.logging.PageType
import com.lornerel.rest.base.RHBActivity
import org.koin.core.parameter.parametersOf
import personalization.dob.GarleVelCollectionViewModel
import app.di2.getIoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel

/**
 * Onboarding step after a device is named: asks for the child's date of birth for that device
 * (RenameDeviceActivity adds it to the stack for a Rest Mini). Saving or skipping finishes it.
 */
class PersonalizationActivity : RHBActivity() {

    private val macAddress: String by requiredStringExtra(EXTRA_MAC_ADDRESS)
    private val productId: String by requiredStringExtra(EXTRA_PRODUCT)

    // The birthday is saved through the device's scope (UpdateLorvoTixBirthday is defined there).
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }

    /**
     * Same view model as the settings fragment, but with isOnboardingStep true and
     * PageType.ONBOARDING; an unknown product id throws when the view model is first created.
     */
    private val viewModel: GarleVelCollectionViewModel by scopedViewModel(scope = { deviceScope }) {
        parametersOf(
            GarleVelCollectionViewModel.Params(
                product = requireNotNull(Product.fromId(productId)) { "Unknown product $productId" },
                macAddress = macAddress,
                isOnboardingStep = true,
                pageType = PageType.ONBOARDING,
            ),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            appRoot {
                val state by viewModel.getUiState().collectAsState()
                // Unlike the settings fragment, no back handler is passed, and both completing and
                // skipping end the activity.
                AgeCollectionSlide(
                    state = state,
                    timerContent = null,
                    onBack = null,
                    onUpdateComplete = ::finish,
                    onSkipped = ::finish,
                )
            }
        }
    }

    /**
     * Turns off the base activity's home-as-up setting for this step.
     */
    override val displayHomeAsUpEnabled: Boolean = false

    companion object {
        private const val EXTRA_MAC_ADDRESS = "PersonalizationActivity.arg.mac_address"
        private const val EXTRA_PRODUCT = "PersonalizationActivity.arg.product"

        /**
         * Throws when the device has no product, before the intent is returned.
         */
        fun newIntent(context: Context, iotDevice: IoTDevice): Intent =
            Intent(context, PersonalizationActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        EXTRA_MAC_ADDRESS to iotDevice.macAddress,
                        EXTRA_PRODUCT to requireNotNull(iotDevice.product) { "IoTDevice without product" }.id,
                    ),
                )
            }
    }
}
