/*
 * Shows a Bluetooth out-of-range error screen for a device whose MAC address may or may not arrive
 * in the launching intent. The companion's createIntent stores the address under a private extra
 * key, and the macAddress property reads it back for the Koin view model parameter and for the
 * retry and help actions. Try again passes the address on to auto-connect, and cancel goes home;
 * both finish this screen. The help button opens a setup article and leaves this screen open.
 */
package com.lornerel.rest.feature.remote

import android.content.Context
import android.os.Bundle
import android.view.View
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import app.databinding.ConnectionErrorBinding
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import com.lornerel.rest.feature.home.HomeActivity
import logging.Logger
import org.jetbrains.anko.intentFor
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.remote.BLEGenericErrorViewModel
import app.core.openSetupArticle
import com.lornerel.rest.base.delegates.viewBinding

class BLEGenericErrorActivity : RHBActivity() {

    /**
     * Created lazily, so the intent extra is first read here only when the help button asks for
     * the nightlight.
     */
    private val viewModel: BLEGenericErrorViewModel by viewModel { parametersOf(macAddress) }

    private val binding by viewBinding(ConnectionErrorBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Home is started after the default back handling, so leaving by back ends up at home just
        // like the cancel button.
        openHome()
    }

    private fun bindViews() {
        with(binding) {
            tipsButton.setText(R.string.get_help)
            tipsButton.setOnClickListener { openRestArticle(macAddress) }
            tipsButton.visibility = View.VISIBLE
            headerErrorImage.setImageResource(R.drawable.ic_bluetooth_off)
            // Only the width comes from a dimension resource; the height is set to 0 on the
            // existing layout params.
            headerErrorImage.layoutParams.width =
                headerErrorImage.resources.getDimensionPixelSize(R.dimen.ic_bluetooth_off_width)
            headerErrorImage.layoutParams.height = 0
            headerErrorImage.visibility = View.VISIBLE
            progressImage.visibility = View.GONE
            titleText.setText(getString(R.string.rest_ble_out_of_range_error_title))
            recommendationsText.setText(getString(R.string.rest_ble_out_of_range_error_message))

            ctaButton.setText(R.string.try_again)
            cancelButton.setText(R.string.cancel)

            ctaButton.setOnClickListener { openAutoConnect() }
            cancelButton.setOnClickListener { openHome() }
        }
    }

    private fun openHome() {
        startActivity(HomeActivity.makeIntent(this))
        finish()
    }

    private fun openAutoConnect() {
        startActivity(AutoConnectActivity.makeIntent(this, macAddress = macAddress))
        finish()
    }

    private fun openRestArticle(macAddress: String?) {
        // Prefers the nightlight id from the view model and falls back to the MAC address, which
        // may itself be null.
        val id = viewModel.nightlight?.id ?: macAddress
        val firmware = viewModel.nightlight?.description
        Logger.i("launchRestGenericBleErrorArticle with macAddress:$id and firmware:$firmware")
        openSetupArticle(Product.REST, id, firmware)
    }

    private val macAddress: String?
        get() = intent?.extras?.getString(KEY_EXTRA_MAC_ADDRESS)

    companion object GenericErrorLauncher {

        private const val KEY_EXTRA_MAC_ADDRESS = "BLEGenericErrorActivity.extra.mac_address"

        // A null address is accepted here, and macAddress then reads back null.
        fun createIntent(context: Context, macAddress: String?) =
            context.intentFor<BLEGenericErrorActivity>(KEY_EXTRA_MAC_ADDRESS to macAddress)
    }

}
