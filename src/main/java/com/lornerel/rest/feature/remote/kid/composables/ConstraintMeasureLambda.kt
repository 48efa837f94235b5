/*
 * Serves as the placement block of a measure pass: it places the given measurables through the
 * measurer's performLayout, using placeables that were already measured.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class ConstraintMeasureLambda(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        with(measurer) {
            // performLayout is an extension on PlacementScope that the measurer provides, which is
            // why the call is wrapped in with(measurer).
            placementScope.performLayout(measurables, placeableMap)
        }
    }
}
