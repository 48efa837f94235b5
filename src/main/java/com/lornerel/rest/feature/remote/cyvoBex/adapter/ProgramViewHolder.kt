/*
 * Holds a ProgramItemView as its row view, so the adapter can render into it.
 */
package com.lornerel.rest.feature.remote.cyvoBex.adapter

import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.feature.remote.widget.ProgramItemView

class ProgramViewHolder(val programItemView: ProgramItemView) : RecyclerView.ViewHolder(programItemView)
