package com.lornerel.rest.feature.remote.riot

import app.adapter.holder.ViewHolderAction
import com.lornerel.lib.domain.model.data.Favorite
import logging.Logger

/**
 * Handles a click on a favorite item: logs it and hands the favorite to the main view model.
 */
internal class FavoriteClickHandler(private val fragment: RiotHomeFragment) :
    (ViewHolderAction.OnObvaLorStepClick) -> Unit {
    override operator fun invoke(action: ViewHolderAction.OnObvaLorStepClick) {
        val (vm) = action
        Logger.log("Favorite[${vm.itemId}] clicked!")
        // The cast throws ClassCastException unless the clicked step's routine is a Favorite, so
        // only favorite steps may be routed here.
        fragment.mainViewModelOf().play(vm.obvaLor as Favorite)
    }
}
