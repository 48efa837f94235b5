/*
 * Tap handler for a sound filter tab built by buildFilterChoice; it sends the filter's key to
 * selectFilter.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.sounds.ColorFilter2

internal class SoundFilterClickHandler(
        val selectFilter: (String) -> Unit,
        val filter: ColorFilter2,
    ) : () -> Unit {
    override fun invoke() = selectFilter(filter.key)
}
