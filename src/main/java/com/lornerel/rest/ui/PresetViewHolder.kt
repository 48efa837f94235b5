/*
 * Shows one preset as a colour icon and a track badge, and stores the preset in the root view's
 * tag so the shared click listener can tell which preset was tapped.
 */
package com.lornerel.rest.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoritePreviewBinding
import app.program.Color2
import app.program.Preset2
import app.program.Track

internal class PresetViewHolder(private val binding: FavoritePreviewBinding) : RecyclerView.ViewHolder(binding.getRoot()) {

    fun bind(preset: Preset2, listener: View.OnClickListener) {
        Color2.showColorIcon(preset.color.rgb, binding.colorImageView)
        binding.trackImageView.setImageResource(Track(preset.track.id).getBadgeIconId())
        binding.root.tag = preset
        binding.root.setOnClickListener(listener)
    }
}
