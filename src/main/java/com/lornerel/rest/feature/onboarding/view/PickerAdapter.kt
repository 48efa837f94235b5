/*
 * Shows picker items in a RecyclerView, each as one image, and reports taps by adapter position to
 * the constructor callback. ListAdapter diffs each submitted list with the shared callback: rows
 * match by id and rebind when equality differs.
 */
package com.lornerel.rest.feature.onboarding.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.databinding.ListItemFavoritePickerBinding
import com.lornerel.rest.domain.usecase.content.PickerItem
import com.squareup.picasso.Picasso

class PickerAdapter(
    private val onClick: (position: Int) -> Unit
) : ListAdapter<PickerItem, PickerAdapter.ViewHolder>(diffCallback) {

    class ViewHolder(
        private val binding: ListItemFavoritePickerBinding,
        private val onClick: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on every bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: PickerItem

        fun bind(item: PickerItem) {
            this.item = item
            Picasso.get().load(item.imageUrl).into(binding.icon)
            // Position is read at click time, so it follows later moves; it may be
            // RecyclerView.NO_POSITION while the row is being removed.
            binding.root.setOnClickListener { onClick(absoluteAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemFavoritePickerBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, onClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }


    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<PickerItem>() {

            // Matching ids mark the same row, so DiffUtil treats a change as a move or update
            // instead of a remove and insert.
            override fun areItemsTheSame(oldItem: PickerItem, newItem: PickerItem): Boolean {
                return oldItem.id == newItem.id
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: PickerItem, newItem: PickerItem): Boolean {
                // Uses PickerItem's equals, so any field it ignores won't trigger a rebind.
                return oldItem == newItem
            }
        }
    }
}
