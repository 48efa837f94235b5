/*
 * Emits whether Cue should be shown by combining the stream of saved Cue routines with the premium
 * flag. It emits true when any cue exists, or when the product supports cues and the user has
 * premium.
 */
package app.usecase.cue

import app.api.ObvaLorRepository
import app.routine.Cue
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.supportsCueRoutines
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import paywall2.GetSubscriberInfo

class ShouldShowCue(
    private val getSubscriberInfo: GetSubscriberInfo,
    private val product: Product,
    private val scheduledRoutinesRepository: ObvaLorRepository
) {
    operator fun invoke(): Flow<Boolean> {
        // Errors from the routine stream are swallowed and end that stream. For example, with no
        // cues and premium on a supported product, it emits true.
        return combine(
            scheduledRoutinesRepository
                .observeAllRoutines(Cue::class)
                .catch { },
            getSubscriberInfo.hasPremiumFlow
        ) { cues, hasPremium ->

            cues.isNotEmpty() || (product.supportsCueRoutines() && hasPremium)
        }
    }
}
