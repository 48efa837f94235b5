/*
 * Builds swap info from the first routine-with-color entry, or returns null when the list is null
 * or empty.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.usecase.content.GetUnwindGradients

internal suspend fun swappableInfo(colorWithRoutine: List<GetUnwindGradients.RoutineWithColor>?) =
    colorWithRoutine?.firstOrNull()?.run {
        UnwindMoment.SwappableInfo(routineName = routine.name,
            gradientColor = backgroundGradientColor)
        }
