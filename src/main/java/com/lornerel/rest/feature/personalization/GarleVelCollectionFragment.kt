/*
 * Shows the date-of-birth slide from device settings, using the same view model as
 * PersonalizationActivity, built in the device's scope with settings parameters. The MAC address
 * and product id come from the arguments that newInstance sets. Going back, completing and
 * skipping all pop the parent back stack.
 */
package com.lornerel.rest.feature.personalization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.composables2.HatchAppRoot
import app.onboarding.ageslide.AgeCollectionSlide
import app.routine4.IoTDevice
import app.ui5.setContentWithLifecycle
import app.ui6.lazyStringArg
import co.vallenor.rest.domain.Product
import co.vallenor.rest.usecase.logging.PageType
import org.koin.core.parameter.parametersOf
import personalization.dob.GarleVelCollectionViewModel
import app.di2.getIoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel

/**
 * The device settings' personalization row: asks for the child's date of birth for the device, as
 * [PersonalizationActivity] does during onboarding. Saving, skipping or going back leaves the screen.
 */
class GarleVelCollectionFragment : Fragment() {

    private val macAddress: String by lazyStringArg(ARG_MAC_ADDRESS)
    /**
     * Stored as the product's id and turned back into a Product when the view model is first
     * created; an unknown id throws at that point.
     */
    private val productId: String by lazyStringArg(ARG_PRODUCT)

    // The birthday is saved through the device's scope (UpdateLorvoTixBirthday is defined there).
    private val deviceScope by lazy { getIoTDeviceScope(macAddress) }

    /**
     * isOnboardingStep false and PageType.SETTINGS set this screen apart from the onboarding
     * activity, which passes true and ONBOARDING.
     */
    private val viewModel: GarleVelCollectionViewModel by scopedViewModel(scope = { deviceScope }) {
        parametersOf(
            GarleVelCollectionViewModel.Params(
                product = requireNotNull(Product.fromId(productId)) { "Unknown product $productId" },
                macAddress = macAddress,
                isOnboardingStep = false,
                pageType = PageType.SETTINGS,
            ),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                // Collected inside the composition, so the slide recomposes on each new UI state.
                val state by viewModel.getUiState().collectAsState()
                AgeCollectionSlide(
                    state = state,
                    timerContent = null,
                    onBack = ::close,
                    onUpdateComplete = ::close,
                    onSkipped = ::close,
                )
            }
        }
    }

    /**
     * Pops the parent's latest back stack entry, so it leaves this screen only when the screen was
     * shown through a back-stack transaction.
     */
    private fun close() {
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val ARG_MAC_ADDRESS = "GarleVelCollectionFragment.arg.mac_address"
        private const val ARG_PRODUCT = "GarleVelCollectionFragment.arg.product"

        /**
         * A device without a product throws here, before any fragment is shown.
         */
        fun newInstance(iotDevice: IoTDevice) = GarleVelCollectionFragment().apply {
            arguments = bundleOf(
                ARG_MAC_ADDRESS to iotDevice.macAddress,
                ARG_PRODUCT to requireNotNull(iotDevice.product) { "IoTDevice without product" }.id,
            )
        }
    }
}
