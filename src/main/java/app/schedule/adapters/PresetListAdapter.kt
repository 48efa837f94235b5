/*
 * Holds presets for a RecyclerView, creating a PresetView per row and binding each with its
 * preset, a shared single-selection flag and the current listener. setPresets replaces the whole
 * list, recomputes that flag, then redraws every row.
 */
package app.schedule.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget.PresetView
import app.widget.PresetView.PresetViewListener
import device.state.NightlightDeviceState.Preset

/**
 * Adapter for showing Presets in a recycler view
 */
class PresetListAdapter(
    private var listener: PresetViewListener? = null
) : RecyclerView.Adapter<PresetViewHolder>() {

    private val presets = mutableListOf<Preset>()
    private var singleSelection = false

    fun setPresets(presets: List<Preset>) {
        this.presets.clear()
        this.presets.addAll(presets)
        // True only when exactly one preset has bit 6 set in its flags; zero or several give
        // false.
        singleSelection = presets.count { it.flags.isBit6() } == 1

        notifyDataSetChanged()
    }

    fun setListener(listener: PresetViewListener?) {
        // Only rows bound after this call get the new listener; rows already bound keep the old
        // one until they are rebound.
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return this.presets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val view = PresetView(parent.context)
        return PresetViewHolder(view)
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.presetItemView.bind(presets[position], singleSelection, listener)
    }
}
