/*
 * Shows a fixed list of presets in a RecyclerView, one row per preset. Each row is inflated from
 * FavoritePreviewBinding and is handed its preset and one shared click listener.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.FavoritePreviewBinding
import com.lornerel.rest.domain.device.NightlightDevice

internal class FavoritePreviewAdapter(
    private val presets: List<NightlightDevice.State.Preset>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<FavoritePreviewViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FavoritePreviewBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
            .let(::FavoritePreviewViewHolder)

    /**
     * Every row gets the same listener, so a click handler must read the clicked preset from the
     * view's tag.
     */
    override fun onBindViewHolder(holder: FavoritePreviewViewHolder, position: Int) =
        holder.render(presets[position], listener)

    override fun getItemCount(): Int = presets.size

}
