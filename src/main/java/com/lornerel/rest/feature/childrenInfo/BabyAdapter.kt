/*
 * Shows a fixed list of babies in a RecyclerView: onCreateViewHolder inflates one name row per
 * holder, and onBindViewHolder gives each holder its Baby and the click listener that all rows
 * share.
 */
package com.lornerel.rest.feature.childrenInfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.entity.Baby
import com.lornerel.rest.databinding.ListItemBabyNameBinding

class BabyAdapter(
    private val babies: List<Baby>,
    var onClickListener: View.OnClickListener? = null
) : RecyclerView.Adapter<BabyViewHolder>() {

    override fun getItemCount(): Int = babies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BabyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemBabyNameBinding.inflate(inflater, parent, false)
        return BabyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BabyViewHolder, position: Int) {
        // The listener is read at bind time, so replacing it only reaches rows that are bound
        // afterwards.
        holder.render(babies[position], onClickListener)
    }
}
