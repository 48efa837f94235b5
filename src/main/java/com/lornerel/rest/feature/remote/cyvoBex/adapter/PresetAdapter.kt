/*
 * Feeds a RecyclerView with night light presets, each drawn by a new PresetItemView inside a
 * PresetViewHolder. The adapter owns its list. addAll replaces the whole list, while add and
 * remove edit it by position. Each edit sends the matching notify call, so rows rebind with the
 * shared listener.
 */
package com.lornerel.rest.feature.remote.cyvoBex.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.widget.PresetItemView

class PresetAdapter(var listener: PresetItemView.OnActionListener? = null) : RecyclerView.Adapter<PresetViewHolder>() {

    private val presets = ArrayList<NightlightDevice.State.Preset>()
    /**
     * Passed to every row on bind. For example, one of three presets enabled gives true, and two
     * enabled give false.
     */
    private var disableToggles = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        return PresetViewHolder(PresetItemView(parent.context))
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.presetItemView.render(presets[position], disableToggles, listener)
    }

    override fun getItemCount(): Int = presets.size

    operator fun get(position: Int): NightlightDevice.State.Preset = presets[position]

    fun addAll(presets: List<NightlightDevice.State.Preset>) {
        this.presets.clear()
        this.presets.addAll(presets)

        // Toggles are disabled when exactly one preset is enabled
        disableToggles = presets.count { it.flags.isEnabled } == 1

        // A full refresh is used because the flag can change on every row.
        notifyDataSetChanged()
    }

    fun add(position: Int, preset: NightlightDevice.State.Preset) {
        presets.add(position, preset)
        notifyItemInserted(position)
    }

    fun update(preset: NightlightDevice.State.Preset) {
        // Leaves the list unchanged and rebinds the row of the first stored preset equal to the
        // argument.
        notifyItemChanged(presets.indexOf(preset))
    }

    fun remove(position: Int) {
        presets.removeAt(position)
        notifyItemRemoved(position)
    }
}
