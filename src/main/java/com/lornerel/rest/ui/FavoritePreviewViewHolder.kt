/*
 * Draws one preset row: a color indicator, a small track icon, and a click handler that can read
 * the preset back from the row's tag.
 */
package com.lornerel.rest.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.connectivity.ble.manufacturer.Color
import com.lornerel.rest.connectivity.ble.manufacturer.Preset
import com.lornerel.rest.connectivity.ble.manufacturer.Track
import app.databinding.FavoritePreviewBinding

/**
 * The [RecyclerView.ViewHolder] for displaying presets in a scroll view.
 *
 * @property binding the layout.
 * @see [R.layout.include_favorite_preview]
 */
internal class FavoritePreviewViewHolder(private val binding: FavoritePreviewBinding) : RecyclerView.ViewHolder(binding.root) {

    fun render(preset: Preset, listener: View.OnClickListener) {
        Color.setLightColorIndicator(preset.color.opaqueARGB, binding.colorImageView)

        // The track is rebuilt from its raw value to get its small indicator drawable.
        val track = Track(preset.track.rawValue)
        binding.trackImageView.setImageResource(track.smallIndicator)

        // Overwritten on every bind, so a recycled row reports its current preset to the listener.
        binding.root.tag = preset
        binding.root.setOnClickListener(listener)
    }
}
