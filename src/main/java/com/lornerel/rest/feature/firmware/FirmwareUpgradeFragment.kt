/*
 * Runs the firmware upgrade screen for one device, whose MAC address is read from the host
 * activity's intent and passed to the ViewModel when it is built. The fragment observes the
 * ViewModel's view state and draws exactly one mode per state: error dialog, timeout dialog,
 * upgrade in progress, upgrade done, or a prompt to accept the upgrade. The update button starts
 * the upgrade until the state reports it done; after that it opens the remote screen and finishes
 * the activity, which the skip button does at once. The ViewModel is forced into existence in
 * onCreate, so a creation failure finishes the activity before any view is bound.
 */
package com.lornerel.rest.feature.firmware

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentFirmwareUpgradeBinding
import com.lornerel.rest.feature.firmware.viewModel.FirmwareUpgradeViewModel
import com.lornerel.rest.feature.firmware.viewModel.FirmwareUpgradeViewModel.ViewState
import com.lornerel.rest.feature.remote.makeRemoteIntent
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.error.InstanceCreationException
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class FirmwareUpgradeFragment : RHBFragment(R.layout.fragment_firmware_upgrade) {
    private val devicesManager: HBDevicesManager by inject()
    /**
     * Building the ViewModel reads macAddress, so it needs the fragment attached to an activity
     * whose intent carries the extra.
     */
    private val viewModel: FirmwareUpgradeViewModel by viewModel {
        parametersOf(macAddress)
    }
    private val binding: FragmentFirmwareUpgradeBinding by viewBinding(FragmentFirmwareUpgradeBinding::bind)
    /**
     * Reads the intent on every access and throws IllegalStateException when the fragment is
     * detached or the extra is absent.
     */
    private val macAddress: String
        get() = checkNotNull(activity?.intent?.getStringExtra("FirmwareUpgradeActivity.extra.mac_address")) {
            "MacAddress must not be null"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Touching the lazy delegate creates the ViewModel here, so an injection failure is
            // caught and logged instead of surfacing later in onViewCreated.
            viewModel // Try instantiating the ViewModel
        } catch (e: InstanceCreationException) {
            Timber.e(e, "Closing error initializing ViewModel...")
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.updateButton.setOnClickListener {
            // If no state has been emitted yet, the value is null and the click does nothing.
            viewModel.viewLiveData.value?.let { state ->
                if (state.doneUpgradingFirmware) {
                    startActivity(makeRemoteIntent(it.context, devicesManager, macAddress))
                    activity?.finish()
                } else {
                    viewModel.startFirmwareUpgrade()
                }
            }
        }

        binding.skipButton.setOnClickListener {
            startActivity(makeRemoteIntent(it.context, devicesManager, macAddress))
            activity?.finish()
        }

        viewModel.viewLiveData
            .observe(viewLifecycleOwner, viewStateObserver)
    }

    private val viewStateObserver = Observer<ViewState> { state ->
        val product = viewModel.device.product

        // Branch order sets priority: a state with both an error and isUpgradingFirmware shows
        // only the error dialog, and timeout outranks progress and completion.
        when {
            state.error != null -> showErrorDialog()
            state.showTimeout -> showTimeoutDialog(product)
            state.isUpgradingFirmware -> renderFWUpgradeInProgress(product)
            state.doneUpgradingFirmware -> renderSuccessFWUpgrade(product)
            else -> renderAcceptFWUpgrade(product, state)
        }

        // Skip is hidden during an upgrade even when showSkipButton is true; it is shown only when
        // not upgrading and the flag is set.
        binding.skipButton.visibleOrGone(!state.isUpgradingFirmware && state.showSkipButton)
    }

    private fun showErrorDialog() {
        RHBAlertDialogFragment.build(
            R.string.firmware_upgrade_error_title,
            R.string.firmware_upgrade_error_message
        )
            .neutralBtnTextResId(android.R.string.ok)
            .cancelable(false)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
    }

    private fun showTimeoutDialog(product: HBProduct) {
        // The dialog cannot be cancelled, so the neutral button, whose listener finishes the
        // activity, is the only way out.
        RHBAlertDialogFragment.build(
            getString(R.string.firmware_upgrade_timeout_title),
            getString(R.string.firmware_upgrade_timeout_message, product.officialName)
        )
            .neutralBtnTextResId(android.R.string.ok)
            .cancelable(false)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { _, _ ->
                activity?.finish()
            }
    }

    private fun renderFWUpgradeInProgress(product: HBProduct) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the progress bar shows.
        binding.updateButton.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        binding.titleTextView.setText(R.string.updating)
        binding.subtitleTextView.text = getString(
            R.string.firmware_updating_sub_title,
            product.officialName
        )
    }

    private fun renderSuccessFWUpgrade(product: HBProduct) {
        binding.subtitleTextView.text = null
        // The same button now reads Done; its click handler sees doneUpgradingFirmware and opens
        // the remote screen instead of restarting the upgrade.
        binding.updateButton.setText(R.string.done)
        binding.progressBar.visibility = View.GONE
        binding.updateButton.visibility = View.VISIBLE
        binding.titleTextView.setText(R.string.update_complete)
        // Unlisted products fall back to the generic registration success image.
        binding.imageView.setImageResource(
            when (product) {
                HBProduct.RIOT,
                HBProduct.RIOT_PLUS,
                    -> R.drawable.rest_firmware_complete
                HBProduct.REST_MINI -> R.drawable.rest_mini_firmware_complete
                HBProduct.RESTORE -> R.drawable.restore_firmware_complete
                else -> R.drawable.ic_registration_success
            }
        )
    }

    private fun renderAcceptFWUpgrade(product: HBProduct, viewState: ViewState) {
        // Visibility and text are reset here so this mode renders correctly after any earlier mode
        // changed them.
        binding.updateButton.visibility = View.VISIBLE
        binding.updateButton.setText(R.string.cta_continue)
        binding.titleTextView.text = getString(R.string.update_product, product.longOfficialName)
        binding.progressBar.visibility = View.GONE

        if (viewState.showSkipButton) {
            binding.subtitleTextView.text = when (product) {
                // REST_MINI has its own string with no arguments; every other product fills the
                // optional string's two arguments with the same long name.
                HBProduct.REST_MINI -> getString(R.string.rest_mini_needs_update_optional)
                else -> getString(
                    R.string.product_needs_update_optional,
                    product.longOfficialName,
                    product.longOfficialName
                )
            }
        } else {
            binding.subtitleTextView.text = getString(
                R.string.product_needs_update,
                product.longOfficialName
            )
        }
        // As in the success image, unlisted products get the generic registration spinner.
        binding.imageView.setImageResource(
            when (product) {
                HBProduct.RIOT,
                HBProduct.RIOT_PLUS
                -> R.drawable.rest_fw_in_progress
                HBProduct.REST_MINI -> R.drawable.rest_mini_fw_in_progress
                HBProduct.RESTORE -> R.drawable.restore_firmware
                else -> R.drawable.ic_registration_spinner
            }
        )
    }
}
