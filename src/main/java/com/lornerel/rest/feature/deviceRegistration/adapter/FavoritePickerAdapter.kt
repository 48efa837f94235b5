package com.lornerel.rest.feature.deviceRegistration.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.rest.databinding.ListItemFavoritePickerBinding
import com.lornerel.rest.feature.deviceRegistration.model.FavoritePickerType
import com.lornerel.rest.feature.deviceRegistration.model.PickerListItem
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

/**
 * Adapter for pickers to choose favorite device content.
 *
 * @param pickerType The type of picker this adapter is for.
 * @param onClick The callback for when an item is clicked.
 */
class FavoritePickerAdapter(
    private val pickerType: FavoritePickerType,
    private val onClick: (index: Int) -> Unit
) : ListAdapter<PickerListItem, FavoritePickerAdapter.ViewHolder>(PickerListItem.DIFF_CALLBACK) {

    /**
     * Every holder shares the adapter's picker type and click callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ListItemFavoritePickerBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            pickerType,
            onClick
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * ViewHolder for the individual picker items.
     */
    class ViewHolder(
        private val binding: ListItemFavoritePickerBinding,
        private val pickerType: FavoritePickerType,
        private val onClick: (index: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        // Set on each bind; reading it before the first bind throws.
        lateinit var item: PickerListItem

        /**
         * Bind the given picker item.
         */
        fun bind(item: PickerListItem) {
            // The same holder is reused for other items, so every view is reset on each bind.
            this.item = item

            // Load image.
            Picasso.get()
                .load(item.contentItem.imageUrl)
                .into(binding.icon)

            // Show or hide the overlay.
            binding.overlay.visibleOrGone(pickerType == FavoritePickerType.Color)

            // Listener.
            binding.root.setOnClickListener { onClick(absoluteAdapterPosition) }
        }
    }
}
