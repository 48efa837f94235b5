/*
 * Shows a full-screen Bluetooth error with a title, a message, an optional support link and a
 * button that closes the hosting activity. newInstance packs these values into the argument
 * bundle. The getters read them back on every access, so the fragment must get its arguments
 * before onViewCreated runs.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentBleErrorBinding
import org.jetbrains.anko.browse

class BLEErrorDialog : RHBFragment(R.layout.fragment_ble_error) {
    private val binding by viewBinding(FragmentBleErrorBinding::bind)

    /**
     * Nullable: it is null when newInstance got no URL, because the null is stored and read back
     * with no default.
     */
    private val troubleshootingUrl
        get() = requireArguments().getString(ARG_TROUBLESHOOTING_URL)

    val title: String get() = requireArguments().getString(ARG_TITLE, "")

    val message: String get() = requireArguments().getString(ARG_MESSAGE, "")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            titleTextView.text = title
            timeoutTextView.text = message

            // The support button is set visible only when a URL exists; otherwise it keeps the
            // layout's visibility.
            troubleshootingUrl?.let { url ->
                supportButton.visibility = View.VISIBLE
                supportButton.setOnClickListener {
                    it.context.browse(url)
                }
            }

            tryAgainButton.setOnClickListener {
                // Closes the whole hosting activity, not just this fragment; if the fragment is
                // already detached, activity is null and nothing happens.
                activity?.finish()
            }
        }
    }


    companion object {
        const val TAG = "BLEErrorDialog"

        /**
         * Keys are prefixed with TAG so they stay distinct from other fragments' argument keys.
         */
        private const val ARG_TITLE = "$TAG.arg.title"
        private const val ARG_MESSAGE = "$TAG.arg.message"
        private const val ARG_TROUBLESHOOTING_URL = "$TAG.arg.troubleshooting_url"

        fun newInstance(
            title: String,
            message: String,
            troubleshootingUrl: String? = null
        ) = BLEErrorDialog().apply {
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_TROUBLESHOOTING_URL to troubleshootingUrl,
            )
        }
    }
}
