package com.lornerel.rest.feature.deviceRegistration.adapter

import android.view.View
import com.lornerel.rest.domain.protocol.ble.Network

/**
 * The interface will notify when an item is clicked.
 * Called from the [WifiNetworkViewHolder]
 */
interface OnNetworkClickListener {
    /**
     * view is the clicked row's root; network is the entry that row rendered.
     */
    fun onClick(view: View, network: Network)
}
