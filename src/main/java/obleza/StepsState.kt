/*
 * Screen state for the step list: either a message or KidStepState entries.
 */
package obleza

import app.ui5.StringSource
import com.lornerel.rest.feature.remote.kid.model.KidStepState

sealed class StepsState {
    data class EmptyState(val message: StringSource): StepsState()

    data class HasData(val list: List<KidStepState>) : StepsState()
}
