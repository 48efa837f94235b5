/*
 * Returns the constant tag string saveFavoriteChanges on each call.
 */
package com.lornerel.rest.feature.remote.viewModel

object SaveFavoriteChangesTag : () -> String {
    override fun invoke(): String = "saveFavoriteChanges"
}
