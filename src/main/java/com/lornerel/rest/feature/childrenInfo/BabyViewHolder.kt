/*
 * Binds one Baby to a list row, showing its name and attaching the click listener passed in by the
 * adapter.
 */
package com.lornerel.rest.feature.childrenInfo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.entity.Baby
import com.lornerel.rest.databinding.ListItemBabyNameBinding

class BabyViewHolder(private val binding: ListItemBabyNameBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun render(baby: Baby, onClickListener: View.OnClickListener?) {
        // The tag lets a shared listener tell which Baby was clicked.
        binding.babyName.tag = baby
        binding.babyName.text = baby.name
        binding.babyName.setOnClickListener(onClickListener)
    }

}
