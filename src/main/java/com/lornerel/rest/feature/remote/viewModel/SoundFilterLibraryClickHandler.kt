/*
 * Tap handler for the from library tab; it sends the builder's uuid as the filter id.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class SoundFilterLibraryClickHandler(
    private val selectFilter: (String) -> Unit,
    private val outer: CarouselItemsBuilder
) : () -> Unit {
    override fun invoke() = selectFilter(outer.uuid)
}
