/*
 * Binds a ManageFavoriteViewModel to a ManageFavoriteView. bind first sets the sleep-scene flag,
 * then hands the entry's fields and two listeners to render in one call. Clicks and toggle changes
 * become Action.OnManageFavoriteClick and Action.OnFavoriteEnableStateChange for the callbacks
 * given at construction. Any other entry type makes bind throw IllegalStateException.
 */
package com.lornerel.rest.widget.adapter.viewHolder

import android.view.View
import android.widget.CompoundButton

import co.vallenor.widgets.adapter.AdapterEntry
import co.vallenor.widgets.adapter.AdapterEntryViewHolder

import com.lornerel.rest.feature.remote.riot.widget.ManageFavoriteView
import com.lornerel.rest.widget.adapter.ManageFavoriteViewModel

class ManageFavoriteViewHolder(
    private val manageFavoriteView: ManageFavoriteView,
    onEnableStateChange: (Action.OnFavoriteEnableStateChange) -> Unit,
    onClick: (Action.OnManageFavoriteClick) -> Unit
) : AdapterEntryViewHolder<ManageFavoriteView>(manageFavoriteView) {

    private lateinit var manageFavoriteViewModel: ManageFavoriteViewModel

    /**
     * favoriteId and isSleepScene read the entry that is currently bound, so reading them before
     * the first bind throws.
     */
    val favoriteId: Long get() = manageFavoriteViewModel.id

    val isSleepScene: Boolean get() = manageFavoriteViewModel.isSleepScene

    private val onClickListener = View.OnClickListener {
        onClick(Action.OnManageFavoriteClick(manageFavoriteViewModel))
    }

    /**
     * The listener ignores the checked value it receives and passes the toggle button itself, so
     * the receiver reads the button's state. It is built once and reports whichever entry is bound
     * when it fires.
     */
    private val onCheckChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        onEnableStateChange(
            Action.OnFavoriteEnableStateChange(
                manageFavoriteViewModel,
                manageFavoriteView.getToggleButton()
            )
        )
    }

    override fun bind(adapterEntry: AdapterEntry) {
        if (adapterEntry is ManageFavoriteViewModel) {
            this.manageFavoriteViewModel = adapterEntry
            manageFavoriteView.setSleepScene(manageFavoriteViewModel.isSleepScene)
            manageFavoriteView.render(
                manageFavoriteViewModel.favoriteViewType,
                manageFavoriteViewModel.isEnabled,
                manageFavoriteViewModel.titleText,
                manageFavoriteViewModel.sound,
                manageFavoriteViewModel.color,
                onClickListener,
                onCheckChangeListener,
                manageFavoriteViewModel.editOrderEnabled
            )
        } else {
            throw IllegalStateException("Invalid adapter entry type for ManageFavoriteViewHolder")
        }
    }
}
