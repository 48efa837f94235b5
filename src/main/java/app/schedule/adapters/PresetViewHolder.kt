package app.schedule.adapters

import androidx.recyclerview.widget.RecyclerView
import app.widget.PresetView

/**
 * Recycler view holder for PresetView
 */
class PresetViewHolder(val presetItemView: PresetView) : RecyclerView.ViewHolder(presetItemView)
