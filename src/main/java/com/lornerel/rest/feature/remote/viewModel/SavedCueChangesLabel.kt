/*
 * Supplies fixed success text for saved cue changes as a zero-argument function.
 */
package com.lornerel.rest.feature.remote.viewModel

internal object SavedCueChangesLabel : () -> String {
    override fun invoke(): String = "Saved cue changes!"
}
