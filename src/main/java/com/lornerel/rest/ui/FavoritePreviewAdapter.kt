/*
 * Feeds a fixed list of presets into a RecyclerView: each row is inflated from
 * FavoritePreviewBinding, filled by FavoritePreviewViewHolder.render and wired to one shared click
 * listener.
 */
package com.lornerel.rest.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.connectivity.ble.manufacturer.Preset
import app.databinding.FavoritePreviewBinding

/**
 * The [RecyclerView.Adapter] for displaying [Preset] items.
 *
 * @property presets list of presets
 * @property listener click listener for a specific cell
 */
internal class FavoritePreviewAdapter(private val presets: List<Preset>,
                                      private val listener: View.OnClickListener) : RecyclerView.Adapter<FavoritePreviewViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritePreviewViewHolder {
        val from = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = FavoritePreviewBinding.inflate(from, parent, false)
        return FavoritePreviewViewHolder(binding)
    }

    /**
     * Every row gets the same listener; render tags the row with its preset so the listener can
     * tell which one was clicked.
     */
    override fun onBindViewHolder(holder: FavoritePreviewViewHolder, position: Int) =
            holder.render(presets[position], listener)

    override fun getItemCount(): Int = presets.size
}
