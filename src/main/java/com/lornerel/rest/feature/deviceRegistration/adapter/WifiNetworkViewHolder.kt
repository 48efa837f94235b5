package com.lornerel.rest.feature.deviceRegistration.adapter

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ListItemNetworkBinding
import com.lornerel.rest.domain.protocol.ble.Network

/**
 * View holder for the Wi-Fi networks adapter.
 *
 * @property binding The view binding.
 */
class WifiNetworkViewHolder(private val binding: ListItemNetworkBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Renders the UI for the passed network data
     *
     * @param network the [Network] to render
     * @param listener the click listener and will be notified when an item is clicked
     */
    fun render(network: Network, listener: OnNetworkClickListener?) {
        // The join entry has no signal data, so it shows a fixed label and no icon.
        if (network.isJoinNetworkEntry) {
            binding.run {
                signalImageView.isVisible = false
                networkNameTextView.text = root.context.getString(
                    R.string.join_other_network
                )
            }
        } else {
            // Falls back to the BSSID when the SSID is null or empty, so the row is never blank.
            binding.networkNameTextView.text = network.ssid.let {
                if (it.isNullOrEmpty()) network.bssid else network.ssid
            }

            // Any value other than exactly "NONE" counts as secured and gets a lock icon.
            val isSecured = network.encryption != "NONE"
            // Reset here because a recycled holder may last have shown the join entry, which hides
            // the icon.
            binding.signalImageView.isVisible = true
            binding.signalImageView.setImageResource(
                getSignalIconByRssi(
                    network,
                    isSecured
                )
            )
        }

        binding.root.apply {
            setOnClickListener {
                // With a null listener, clicks do nothing.
                listener?.onClick(it, network)
            }
        }
    }

    /**
     * Converts dbm Wi-Fi signal strength into discrete categories.
     */
    private fun getSignalIconByRssi(network: Network, isSecured: Boolean) = when (network.rssi) {
        in -99..-76 -> if (isSecured) {
            // RSSI in dBm maps to bars, e.g. -60 gives 2 bars. Values outside -99..0 show the
            // 0-bar icon, which never has a lock.
            R.drawable.ic_signal_wifi_1_bar_lock_24px
        } else R.drawable.ic_signal_wifi_1_bar_24px

        in -75..-51 -> if (isSecured) {
            R.drawable.ic_signal_wifi_2_bar_lock_24px
        } else R.drawable.ic_signal_wifi_2_bar_24px

        in -50..-26 -> if (isSecured) {
            R.drawable.ic_signal_wifi_3_bar_lock_24px
        } else R.drawable.ic_signal_wifi_3_bar_24px

        in -25..0 -> if (isSecured) {
            R.drawable.ic_signal_wifi_4_bar_lock_24px
        } else R.drawable.ic_signal_wifi_4_bar_24px

        else -> {
            R.drawable.ic_signal_wifi_0_bar_24px
        }
    }
}
