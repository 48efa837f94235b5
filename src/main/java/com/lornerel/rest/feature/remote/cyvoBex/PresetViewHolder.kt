/*
 * Fills one preset row with the preset's colour icon and its track badge. It also tags the row
 * with the preset and sets the shared click listener.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoritePreviewBinding
import app.product.mapping.toAndroidColor
import device.state.NightlightDeviceState
import app.program.Track
import app.program.Color2.showColorIcon

class PresetViewHolder(private val binding: FavoritePreviewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(preset: NightlightDeviceState.Preset, listener: View.OnClickListener) {
        showColorIcon(preset.color.toAndroidColor, binding.colorImageView)

        binding.trackImageView.setImageResource(
            Track(preset.track.rawValue).badgeIconId
        )

        // Set on every bind because holders are recycled, so the tag must always match the preset
        // now shown.
        binding.root.tag = preset
        binding.root.setOnClickListener(listener)
    }
}
