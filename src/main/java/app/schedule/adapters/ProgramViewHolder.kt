package app.schedule.adapters

import androidx.recyclerview.widget.RecyclerView
import app.widget.ProgramView

/**
 * Recycler view holder for ProgramView
 */
class ProgramViewHolder(val programItemView: ProgramView) : RecyclerView.ViewHolder(programItemView)
