/*
 * Lists a fixed set of presets, one preview row per preset. Every row gets the same click
 * listener, and the view holder puts each row's preset in its root tag so that listener can tell
 * which preset was clicked.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoritePreviewBinding
import device.state.NightlightDeviceState

class PresetAdapter(
    private val presets: List<NightlightDeviceState.Preset>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<PresetViewHolder>() {
    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.bind(presets[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView attaches the row itself.
        return PresetViewHolder(FavoritePreviewBinding.inflate(layoutInflater, parent, false))
    }

    override fun getItemCount(): Int {
        return presets.size
    }
}
