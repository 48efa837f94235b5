/*
 * Turns a list of routines into a flow of the same routines paired with an optional background
 * gradient color, but only for products that support unwind gradients. When gradients are
 * supported, each emission from the curated-routines flow is mapped over the caller's list, so
 * every emitted list keeps the input's order and size.
 */
package co.vallenor.rest.usecase.content

import app.routine.Routine2
import app.common.RGBColor
import co.vallenor.rest.domain.HBProduct
import app.routine.BaseRoutine
import co.vallenor.rest.domain.supportsUnwindGradients
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import usecases.GetCuratedRoutines

class GetUnwindGradients(
    private val product: HBProduct,
    private val getCuratedRoutines: GetCuratedRoutines,
) {

    operator fun invoke(
        routines: List<Routine2>,
    ): Flow<List<RoutineWithColor>> = when (product.supportsUnwindGradients()) {
        true -> fetchUnwindGradients(routines)
        // Unsupported products get a single empty list, not the routines with null colors, so
        // callers see no entries at all.
        false -> flowOf(emptyList())
    }

    // Pairs each routine with the curated gradient of the same name, but only when its step count matches.
    private fun fetchUnwindGradients(
        routines: List<Routine2>
    ) = this@GetUnwindGradients.getCuratedRoutines().map { model ->
        routines.map { routine ->
            RoutineWithColor(
                routine = routine,
                backgroundGradientColor = model?.content
                    ?.let { content -> content.routines?.find { it.name == routine.name } }
                    ?.takeIf { it.stepInfo?.count == routine.steps.size }
                    ?.gradientColor
            )
        }
    }

    /**
     * The color stays null when there is no curated routine with the same name or when the step
     * counts differ, e.g. a 3-step routine against a stepInfo count of 4.
     */
    data class RoutineWithColor(
        val routine: Routine2,
        val backgroundGradientColor: RGBColor?,
    )
}
