/*
 * Holds a PresetItemView as its row view, so the adapter can render into it.
 */
package com.lornerel.rest.feature.remote.cyvoBex.adapter

import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.feature.remote.widget.PresetItemView

class PresetViewHolder(val presetItemView: PresetItemView) : RecyclerView.ViewHolder(presetItemView)
