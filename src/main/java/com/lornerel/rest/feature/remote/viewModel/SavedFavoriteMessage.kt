/*
 * Returns the constant success message text for saved favorite changes.
 */
package com.lornerel.rest.feature.remote.viewModel

object SavedFavoriteMessage : () -> String {
    override fun invoke(): String = "Saved favorite changes!"
}
