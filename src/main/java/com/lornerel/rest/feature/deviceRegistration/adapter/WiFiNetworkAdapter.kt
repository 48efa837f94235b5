/*
 * Keeps its own copy of a Wi-Fi network list and binds each entry to a row view holder, handing
 * over the current click listener at bind time. Callers replace the whole list through addAll,
 * which redraws every row.
 */
package com.lornerel.rest.feature.deviceRegistration.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.databinding.ListItemNetworkBinding
import com.lornerel.rest.domain.protocol.ble.Network

/**
 * Adapter for a list of Wi-Fi networks.
 */
class WiFiNetworkAdapter : RecyclerView.Adapter<WifiNetworkViewHolder>() {

    private val networks: ArrayList<Network> = arrayListOf()
    var listener: OnNetworkClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiNetworkViewHolder {
        return WifiNetworkViewHolder(
            ListItemNetworkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: WifiNetworkViewHolder, position: Int) {
        // The listener is read at bind time, so setting it after rows are bound reaches only rows
        // bound later.
        holder.render(networks[position], listener)
    }

    override fun getItemCount(): Int {
        return networks.size
    }

    /**
     * Populate the list of networks.
     *
     * @param networks The networks to display.
     */
    fun addAll(networks: List<Network>) {
        // Clearing first makes addAll replace rather than append; passing an empty list empties
        // the adapter.
        this.networks.clear()
        this.networks.addAll(networks)
        notifyDataSetChanged()
    }
}
