/*
 * Fills one preset row. It sets a color indicator from the preset's color converted to RGB and a
 * track icon built from the track's raw value, then wires up click handling.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import androidx.recyclerview.widget.RecyclerView

import com.lornerel.rest.connectivity.ble.manufacturer.Color
import com.lornerel.rest.connectivity.ble.manufacturer.Track
import app.databinding.FavoritePreviewBinding
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.toRGB

import android.view.View

internal class FavoritePreviewViewHolder(private val binding: FavoritePreviewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun render(preset: NightlightDevice.State.Preset, listener: View.OnClickListener) {
        Color.setLightColorIndicator(
            preset.color.toRGB(),
            binding.colorImageView
        )
        binding.trackImageView
            .setImageResource(Track(preset.track.rawValue).smallIndicator)

        // The shared listener finds the clicked preset through this tag. Each bind overwrites it,
        // so a recycled row never keeps a stale preset.
        binding.root.tag = preset
        binding.root.setOnClickListener(listener)
    }

}
