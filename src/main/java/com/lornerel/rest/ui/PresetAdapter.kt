/*
 * Shows a fixed list of presets, with each row's preview bound by PresetViewHolder together with
 * one shared click listener. The list cannot change after construction, so callers swap in a new
 * adapter to show different presets.
 */
package com.lornerel.rest.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoritePreviewBinding
import app.program.Preset2

internal class PresetAdapter(
        private val presets: List<Preset2>,
        private val listener: View.OnClickListener
) : RecyclerView.Adapter<PresetViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = FavoritePreviewBinding.inflate(inflater, parent, false)
        return PresetViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.bind(presets[position], listener)
    }

    override fun getItemCount(): Int {
        return presets.size
    }
}
