/*
 * Returns the constant failure message text for saving favorite changes.
 */
package com.lornerel.rest.feature.remote.viewModel

object SaveFavoriteFailedMessage : () -> String {
    override fun invoke(): String = "Unable to save favorite changes!"
}
