/*
 * Shows the headphones connected to one device, chosen by a MAC address in the fragment arguments,
 * and lets the user forget them. The view model is built from that address; the forget button
 * opens a progress dialog and calls forgotHeadphones, and the help button opens the
 * restore-headphones article for the device. Each state update from the view model retitles the
 * activity and rewrites the name, state and description texts. Once a state reports FORGOTTEN with
 * no requested MAC address, a snackbar is shown and the screen pops itself off the back stack.
 */
package com.lornerel.rest.feature.peripheral

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentForgotHeadphonesBinding
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.launchRestoreHeadphonesArticle

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ForgotHeadphonesFragment : RHBFragment(R.layout.fragment_forgot_headphones) {

    companion object {
        const val TAG = "ForgotHeadphonesFragment"
        private const val ARG_MAC_ADDRESS = "$TAG.arg.mac_address"

        /**
         * Stores the address in the arguments bundle, which Android keeps across fragment
         * recreation, so the getter below can reread it.
         */
        fun newInstance(macAddress: String): ForgotHeadphonesFragment {
            return ForgotHeadphonesFragment().apply {
                arguments = bundleOf(
                    ARG_MAC_ADDRESS to macAddress
                )
            }
        }
    }

    private val binding by viewBinding(FragmentForgotHeadphonesBinding::bind)

    /**
     * Read on each access and throws IllegalStateException when the arguments lack the address,
     * for example if the fragment was made without newInstance.
     */
    private val macAddress: String
        get() {
            return checkNotNull(requireArguments().getString(ARG_MAC_ADDRESS)) {
                "MAC Address must not be NULL"
            }
        }

    /**
     * Lazy, so the address is first read when the view model is first used, here in onViewCreated.
     */
    private val viewModel: RestoreRemoteViewModel by viewModel { parametersOf(macAddress) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.forgotButton.setOnClickListener {
            RHBProgressDialogFragment.build(R.string.headphones_forgetting)
                .show(childFragmentManager, RHBProgressDialogFragment.TAG)
            viewModel.forgotHeadphones()
        }
        binding.helpButton.setOnClickListener {
            val device = viewModel.device
            it.context.launchRestoreHeadphonesArticle(
                device.product,
                device.macAddress,
                device.state.firmware
            )
        }

        viewModel.deviceStateLiveData.observe(
            viewLifecycleOwner,
            Observer { onDeviceStateChanged(it) }
        )
    }

    @SuppressLint("RestrictedApi")
    private fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        val connectedHeadphonesName = deviceState.connectedHPName ?: getString(R.string.headphones)
        activity?.title = connectedHeadphonesName
        binding.headphonesNameTextView.text = connectedHeadphonesName
        // Every state other than CONNECTED, FORGOTTEN included, gets the disconnected wording.
        if (deviceState.stateResult == Headphones.StateResult.CONNECTED) {
            binding.headphonesStateTextView.text = getString(R.string.connected)
            binding.descriptionTextView.text = getString(R.string.headphones_connected_disclaimer)
        } else {
            binding.headphonesStateTextView.text = getString(R.string.disconnected)
            binding.descriptionTextView.text = getString(R.string.headphones_disconnected_disclaimer)
        }

        // The progress dialog lives in childFragmentManager, so popping this fragment also removes
        // it.
        if (deviceState.stateResult == Headphones.StateResult.FORGOTTEN && deviceState.requestedMacAddress.isNullOrEmpty()) {
            view?.let {
                Snackbar.make(
                    it,
                    getString(R.string.headphones_forgotten, connectedHeadphonesName),
                    Snackbar.LENGTH_LONG
                ).show()
            }
            parentFragmentManager.popBackStackImmediate()
        }
    }
}
