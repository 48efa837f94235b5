/*
 * Supplies fixed label text for saving cue changes as a zero-argument function.
 */
package com.lornerel.rest.feature.remote.viewModel

internal object SaveCueChangesLabel : () -> String {
    override fun invoke(): String = "save Cue Changes"
}
