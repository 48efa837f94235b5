/*
 * Supplies fixed failure text for saving cue changes as a zero-argument function.
 */
package com.lornerel.rest.feature.remote.viewModel

internal object SaveCueChangesFailedLabel : () -> String {
    override fun invoke(): String = "Unable to save cue changes!"
}
