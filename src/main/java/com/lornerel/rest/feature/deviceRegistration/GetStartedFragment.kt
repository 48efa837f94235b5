/*
 * Shows the first step of registering a device, with a hint text and image chosen by product type,
 * and a Next button that moves on to pairing mode. The product and a DeviceCommand come in through
 * the arguments bundle written by newInstance. They are read lazily the first time they are used,
 * and that first use is in onViewCreated. showParingMode passes both values on unchanged to
 * ParingModeFragment.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentIotDeviceRegistrationGetStartedBinding
import app.routine4.ThingDevice.DeviceCommand
import ui.player.BaseFragment
import com.lornerel.rest.base.delegates.viewBinding

class GetStartedFragment : BaseFragment(R.layout.fragment_iot_device_registration_get_started) {

    /**
     * The delegate binds the inflated layout to the generated binding class, and binding reads
     * through it.
     */
    private val bindingDelegate = viewBinding(FragmentIotDeviceRegistrationGetStartedBinding::bind)
    private val binding by bindingDelegate

    /**
     * Reads the command from arguments under the same key that newInstance writes; on older APIs a
     * value of the wrong type becomes null through the safe cast.
     */
    private val txCommandIntentLazy = lazy {
        val key = "GetStartedFragment.extra.tx_command_intent"
        // The typed getSerializable overload only exists from API 33 on
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(key, DeviceCommand::class.java)
        } else {
            arguments?.getSerializable(key) as? DeviceCommand
        }
        // A missing or mistyped argument throws IllegalArgumentException on first access, not when
        // the fragment is created.
        requireNotNull(value) { "missing arg with key: $key" }
    }
    private val txCommandIntent: DeviceCommand by txCommandIntentLazy

    /**
     * Same lazy pattern as the command; this key must match the one newInstance uses.
     */
    private val productLazy = lazy {
        val key = "GetStartedFragment.arg.product"
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(key, Product::class.java)
        } else {
            arguments?.getSerializable(key) as? Product
        }
        requireNotNull(value) { "missing arg with key: $key" }
    }
    private val product: Product by productLazy

    companion object {
        fun newInstance(
            product: Product,
            txCommandIntent: DeviceCommand
        ): GetStartedFragment {
            // Arguments are stored in a Bundle, so both values come back after the fragment is
            // recreated by the system.
            return GetStartedFragment().apply {
                arguments = bundleOf(
                    "GetStartedFragment.arg.product" to product,
                    "GetStartedFragment.extra.tx_command_intent" to txCommandIntent
                )
            }
        }
    }

    private fun showParingMode(view: View) {
        // Replaces this fragment in fragmentContainer and adds the change to the back stack, so
        // Back returns to this screen.
        parentFragmentManager.commit {
            replace(
                R.id.fragmentContainer,
                ParingModeFragment.newInstance(product, txCommandIntent),
                "ParingModeFragment"
            )
            addToBackStack("ParingModeFragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reading product here triggers the lazy argument read, so a missing argument crashes when
        // the view is created.
        when (val product = product) {
            // GROW and REST are rejected with an exception rather than shown with a default
            // layout.
            Product.GROW -> throw UnsupportedOperationException("Product type: ${product.officialName} not supported")
            Product.REST -> throw UnsupportedOperationException("Product type: ${product.officialName} not supported")
            // Both products share the text, which passes officialName as both format arguments;
            // only RIOT_PLUS gets the plugged image.
            Product.RIOT, Product.RIOT_PLUS -> {
                binding.recommendationsTextView.text =
                    getString(R.string.product_registration_recomendations, product.officialName, product.officialName)
                binding.progressImageView.setImageResource(
                    if (product == Product.RIOT_PLUS) R.drawable.plugged_riot_plus
                    else R.drawable.power_orb_stand
                )
            }
            Product.RESTORE, Product.RESTORE_IOT -> {
                binding.recommendationsTextView.text =
                    getString(R.string.product_registration_recomendations, product.officialName, product.officialName)
                binding.progressImageView.setImageResource(R.drawable.unplugged_restore_iot)
            }
            Product.RESTORE_V4 -> {
                binding.recommendationsTextView.text =
                    getString(R.string.product_registration_recomendations, product.officialName, product.officialName)
                binding.progressImageView.setImageResource(R.drawable.unplugged_restore_4)
            }
            // REST_MINI uses its own string with no format arguments.
            Product.REST_MINI -> {
                binding.recommendationsTextView.text =
                        getString(R.string.rest_mini_registration_recomendations)
                binding.progressImageView.setImageResource(R.drawable.unplugged_rest_mini)
            }
            Product.REST_PLUS -> {
                binding.recommendationsTextView.text =
                    getString(R.string.rest_plus_registration_recommendations)
                binding.progressImageView.setImageResource(R.drawable.power_orb_stand)
            }
            else -> {}
        }

        // The clicked view is passed along, but navigation relies only on the fragment's product
        // and command.
        binding.nextButton.setOnClickListener { showParingMode(view = it) }
    }
}
