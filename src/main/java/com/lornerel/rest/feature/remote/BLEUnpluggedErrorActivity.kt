/*
 * Shows a Bluetooth "unplugged" error screen for a device whose MAC address must be supplied
 * through createIntent. The address is read from the launching intent. It parameterises the Koin
 * view model, is passed to auto-connect when the user tries again, and is used for the product
 * help article. Cancel and back both return home with FLAG_ACTIVITY_CLEAR_TOP. Retry and cancel
 * finish this screen, while help leaves it open.
 */
package com.lornerel.rest.feature.remote

import android.content.Context
import android.content.Intent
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
import app.core.openProductArticle
import app.widget.BleUnpluggedErrorViewModel
import com.lornerel.rest.base.delegates.viewBinding

class BLEUnpluggedErrorActivity : RHBActivity() {

    private val binding by viewBinding(ConnectionErrorBinding::inflate)

    /**
     * Lazy; the first access in onCreate creates it. Because parametersOf(macAddress) is evaluated
     * then, a missing extra throws during onCreate, before any view is bound.
     */
    private val viewModel: BleUnpluggedErrorViewModel by viewModel { parametersOf(macAddress) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolves the view model before the views are bound
        if (viewModel != null) {
            bindViews()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Home is started after the default back handling, the same way the cancel button reaches
        // it.
        openHome()
    }

    private fun bindViews() {
        with(binding) {
            tipsButton.setText(R.string.get_help)
            tipsButton.setOnClickListener { openUnpluggedArticle(macAddress) }
            tipsButton.visibility = View.VISIBLE
            headerErrorImage.setImageResource(R.drawable.ic_scan_unplugged)
            // Only the width comes from a dimension resource; the height is set to 0 on the
            // existing layout params.
            headerErrorImage.layoutParams.width =
                headerErrorImage.resources.getDimensionPixelSize(R.dimen.ic_bluetooth_unplugged_width)
            headerErrorImage.layoutParams.height = 0
            headerErrorImage.visibility = View.VISIBLE
            progressImage.visibility = View.GONE
            titleText.setText(getString(R.string.rest_ble_unplugged_error_title))
            recommendationsText.setText(getString(R.string.rest_ble_unplugged_error_message))

            ctaButton.setText(R.string.try_again)
            cancelButton.setText(R.string.cancel)

            ctaButton.setOnClickListener { openAutoConnect() }
            cancelButton.setOnClickListener { openHome() }
        }
    }

    private fun openHome() {
        // CLEAR_TOP removes activities stacked above an existing home instance in the task, so
        // they are not left behind it.
        startActivity(HomeActivity.makeIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    private fun openAutoConnect() {
        startActivity(AutoConnectActivity.makeIntent(this, macAddress = macAddress))
        finish()
    }

    private fun openUnpluggedArticle(macAddress: String) {
        val id = viewModel.nightlight?.id ?: macAddress
        // Null whenever the view model has no nightlight, and is then passed on as null.
        val firmware = viewModel.nightlight?.description
        Logger.i("launchRestUnpluggedArticle with macAddress:$id and firmware:$firmware")
        openProductArticle(Product.REST, macAddress, firmware)
    }

    private val macAddress: String
        get() = intent?.extras?.getString(KEY_EXTRA_MAC_ADDRESS)
            ?: throw IllegalStateException("MAC Address must not be NULL")

    companion object UnpluggedErrorLauncher {

        private const val KEY_EXTRA_MAC_ADDRESS = "BLEUnpluggedErrorActivity.extra.mac_address"

        // Requires a non-null address, matching the getter that throws on a missing extra.
        fun createIntent(context: Context, macAddress: String) =
            context.intentFor<BLEUnpluggedErrorActivity>(KEY_EXTRA_MAC_ADDRESS to macAddress)
    }

}
