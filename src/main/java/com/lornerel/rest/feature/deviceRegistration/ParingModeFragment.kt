/*
 * Shows pairing-mode instructions for one product during device registration and routes the user
 * to the next step. newInstance puts a Product and a DeviceCommand into the arguments, and the
 * lazy properties read them back on first use, failing if either is absent. onViewCreated picks an
 * image and a text for the product, and shows the wrong-product controls only for
 * SET_INTENT_REGISTRATION. The Continue button and the permission requester's callback, which is
 * registered in onCreate, both run navigateToNextStep. That method sends the user either to the
 * location step or to discovery.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import com.lornerel.rest.base.delegates.viewBinding
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentIotDeviceRegistrationParingModeBinding
import com.lornerel.rest.ui.OnboardingActivity
import permissions.PermissionUtils
import permissions.FragmentPermissionRequester
import app.routine4.ThingDevice.DeviceCommand
import app.ui.adapters.setVisibleOrGone

class ParingModeFragment : BaseFragment(R.layout.fragment_iot_device_registration_paring_mode) {
    private val binding by viewBinding(FragmentIotDeviceRegistrationParingModeBinding::bind)

    /**
     * Lazy, so the arguments set by newInstance are read only on first access; a missing or
     * wrongly typed value makes requireNotNull throw IllegalArgumentException.
     */
    private val txCommandIntent by lazy {
        val arguments = arguments
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(TX_COMMAND_INTENT_KEY, DeviceCommand::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(TX_COMMAND_INTENT_KEY) as? DeviceCommand
        }
        requireNotNull(value) { "missing arg with key: $TX_COMMAND_INTENT_KEY" }
    }
    private val product by lazy {
        val arguments = arguments
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(PRODUCT_KEY, Product::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(PRODUCT_KEY) as? Product
        }
        requireNotNull(value) { "missing arg with key: $PRODUCT_KEY" }
    }

    /**
     * Registered in onCreate with navigateToNextStep as its callback, so a permission result goes
     * back through the same routing as a button press.
     */
    private val backHandler = FragmentPermissionRequester(this)

    /**
     * Navigates to the next step in registration flow.
     *
     * Goes to location setup when it is required and not yet configured, otherwise to discovery.
     */
    private fun navigateToNextStep() {
        // When this returns true, the location check below is skipped and control goes straight to
        // the discovery transaction.
        val hasBleRequest = backHandler.requestBluetoothPermissionsIfNeeded(requireContext())
        val isLocationRequired = PermissionUtils.requiresLocation()

        // The location step is considered only when no Bluetooth request was made and location is
        // required. Configured means the location service is on and the permission is granted:
        // with the service on but no permission, isLocationConfigured is false and the
        // LocationFragment is shown.
        if (!hasBleRequest && isLocationRequired) {
            val isLocationConfigured = PermissionUtils.isLocationEnabled(requireContext()) &&
                PermissionUtils.hasLocationPermission(requireContext())

            if (!isLocationConfigured) {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer,
                        OnboardingActivity.LocationFragment.newInstance(product, txCommandIntent),
                        "LocationFragment")
                    .addToBackStack("LocationFragment")
                    .commit()
                // Returning here keeps the discovery transaction below from also replacing the
                // container.
                return
            }
        }

        // Reached when a Bluetooth request was made, when location is not required, or when
        // location is already configured; both transactions add to the back stack, so Back returns
        // to this screen.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer,
                DiscoveryFragment.newInstance(product),
                "DiscoveryFragment")
            .addToBackStack("DiscoveryFragment")
            .commit()
    }

    private fun onWrongProductButtonClick(view: View) {
        startActivity(DeviceRegistrationActivity.createIntent(view.context,
            DeviceCommand.SET_INTENT_REGISTRATION))
        // Finishes the current activity after starting a new registration with
        // SET_INTENT_REGISTRATION; the safe call does nothing if the fragment is detached.
        activity?.finish()
    }

    private fun onContinueClick(view: View) {
        navigateToNextStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backHandler.register { navigateToNextStep() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // RIOT, RIOT_PLUS, RESTORE and RESTORE_IOT share one string formatted with the product's
        // official name, while the other supported products use their own text. REST and GROW
        // throw UnsupportedOperationException during view creation, and any other value leaves the
        // layout's defaults.
        when (product) {
            Product.RIOT -> {
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___riot)
                binding.recommendationsTextView.text =
                    getString(R.string.product_pairing_recomendations, product.officialName)
            }

            Product.RIOT_PLUS -> {
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___riot_plus)
                binding.recommendationsTextView.text =
                    getString(R.string.product_pairing_recomendations, product.officialName)
            }

            Product.RESTORE -> {
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___restore)
                binding.recommendationsTextView.text =
                    getString(R.string.product_pairing_recomendations, product.officialName)
            }

            Product.REST_PLUS -> {
                binding.recommendationsTextView.text = getString(R.string.hold_to_continue)
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___rest_plus)
            }

            Product.REST -> {
                throw UnsupportedOperationException("Product type: ${product.officialName} not supported")
            }

            Product.RESTORE_V4 -> {
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___restore_v4)
                binding.recommendationsTextView.text = getString(R.string.product_pairing_recomendations_restore_v4)
            }

            Product.REST_MINI -> {
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___rest_mini)
                binding.recommendationsTextView.text = getString(R.string.rest_mini_pairing_recomendations)
            }

            Product.GROW -> {
                throw UnsupportedOperationException("Product type: ${product.officialName} not supported")
            }

            Product.RESTORE_IOT -> {
                // RESTORE_IOT reuses the RESTORE image.
                binding.progressImageView.setImageResource(R.drawable.progress___paring_mode___restore)
                binding.recommendationsTextView.text =
                    getString(R.string.product_pairing_recomendations, product.officialName)
            }

            else -> Unit
        }

        // The wrong-product text and button are visible only for SET_INTENT_REGISTRATION; any
        // other command hides them.
        binding.wrongProductTextView.setVisibleOrGone(txCommandIntent == DeviceCommand.SET_INTENT_REGISTRATION)
        binding.wrongProductButton.setVisibleOrGone(txCommandIntent == DeviceCommand.SET_INTENT_REGISTRATION)
        binding.wrongProductButton.setOnClickListener { onWrongProductButtonClick(view) }
        binding.nextButton.setOnClickListener(::onContinueClick)
    }

    companion object {
        private const val TX_COMMAND_INTENT_KEY = "ParingModeFragment.extra.tx_command_intent"
        private const val PRODUCT_KEY = "ParingModeFragment.arg.product"

        /**
         * Both values are stored as Serializable under the same keys that the lazy properties read
         * back.
         */
        fun newInstance(product: Product, txCommandIntent: DeviceCommand): ParingModeFragment = ParingModeFragment().apply {
            arguments = bundleOf(PRODUCT_KEY to product, TX_COMMAND_INTENT_KEY to txCommandIntent)
        }
    }
}
