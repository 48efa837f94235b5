/*
 * Shows a connection-failure screen for a device given by product and MAC address intent extras.
 * REST_PLUS gets fixed generic text with the progress image, and every other product gets a header
 * picture and text that names it. Try again opens AutoConnectActivity for the same MAC and closes
 * this screen, while cancel only closes it.
 */
package com.lornerel.rest.feature.remote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import app.databinding.ConnectionErrorBinding
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import intents.IntentFactory
import com.lornerel.rest.base.delegates.viewBinding

class ConnectionGenericErrorActivity : RHBActivity(R.layout.activity_connection_generic_error) {

	private fun showCyvoBexError() {
		binding.headerErrorImage.visibility = View.GONE
		binding.progressImage.visibility = View.VISIBLE

		binding.titleText.text = getString(R.string.unknown_error_rest_plus_title)
		binding.recommendationsText.text = getString(R.string.unknown_error_rest_plus_message)
	}

	/**
	 * RIOT and RIOT_PLUS share one header drawable, as do RESTORE and RESTORE_IOT. Any other
	 * product passes resource id 0.
	 */
	private fun showIotDeviceError(product: HBProduct) {
		binding.headerErrorImage.visibility = View.VISIBLE

		binding.headerErrorImage.setImageResource(
			when (product) {
				HBProduct.REST_MINI -> R.drawable.ic_unknown_error_header_mini
				HBProduct.REST_PLUS -> R.drawable.ic_unknown_error_header_blueprint
				HBProduct.RESTORE -> R.drawable.ic_unknown_error_header_finish
				HBProduct.RESTORE_V4 -> R.drawable.ic_unknown_error_header_restorev4
				HBProduct.RIOT -> R.drawable.ic_unknown_error_header_riot
				HBProduct.RIOT_PLUS -> R.drawable.ic_unknown_error_header_riot
				HBProduct.RESTORE_IOT -> R.drawable.ic_unknown_error_header_finish
				else -> 0
			}
		)

		binding.progressImage.visibility = View.GONE

		binding.titleText.text = getString(R.string.unknown_error_iotDevice_title, product.officialName)
		// The message takes the product name for three format arguments, so the same officialName
		// is given for all three.
		binding.recommendationsText.text = getString(R.string.unknown_error_iotDevice_message, product.officialName, product.officialName, product.officialName)
	}

	private fun openAutoConnect() {
		// Finishing after the start takes this error screen off the back stack once the retry flow
		// opens.
		val intent = AutoConnectActivity.makeIntent(this, macAddress)
		startActivity(intent)
		finish()
	}

	private fun closeScreen() {
		finish()
	}

	private val binding by viewBinding(ConnectionErrorBinding::inflate)

	/**
	 * This is read only when retry is tapped, so a missing MAC address throws
	 * IllegalStateException at that moment rather than at launch.
	 */
	private val macAddress: String get() = intent?.extras?.getString(EXTRA_MAC_ADDRESS) ?: throw IllegalStateException("MAC Address must not be NULL")
	/**
	 * A missing product extra makes this cast fail in onCreate, the first place the product is
	 * read.
	 */
	private val product: HBProduct get() = intent?.extras?.getSerializable(EXTRA_PRODUCT) as HBProduct

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		when (product) {
			HBProduct.REST_PLUS -> showCyvoBexError()
			else -> showIotDeviceError(product)
		}

		binding.tipsButton.visibility = View.GONE
		binding.ctaButton.setText(R.string.try_again)

		binding.cancelButton.setText(R.string.cancel)
		binding.cancelButton.setOnClickListener { v: View -> handleCancelClick(v) }
		binding.ctaButton.setOnClickListener { v: View -> handleRetryClick(v) }
	}

	private fun handleRetryClick(view: View) {
		openAutoConnect()
	}

	private fun handleCancelClick(view: View) {
		closeScreen()
	}

	companion object {
		private const val EXTRA_MAC_ADDRESS = "ConnectionGenericErrorActivity.extra.mac_address"
		private const val EXTRA_PRODUCT = "ConnectionGenericErrorActivity.extra.product"

		/**
		 * The keys are private, so callers can set these extras only through this function. The
		 * product is read back with getSerializable.
		 */
		fun createIntent(context: Context, macAddress: String, product: HBProduct): Intent = IntentFactory.createIntent(
			context,
			ConnectionGenericErrorActivity::class.java,
			arrayOf(
				EXTRA_MAC_ADDRESS to macAddress,
				EXTRA_PRODUCT to product
			)
		)
	}

}
