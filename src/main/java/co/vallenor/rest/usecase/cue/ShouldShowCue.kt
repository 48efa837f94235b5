/*
 * Decides whether the cue entry is shown by joining the stream of scheduled cue routines with the
 * premium-subscription stream, re-evaluating whenever either one emits.
 */
package co.vallenor.rest.usecase.cue

import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.HBProduct
import app.routine.Cue
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

class ShouldShowCue(
    private val getSubscriberInfo: GetSubscriberInfo,
    private val product: HBProduct,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
) {
    fun shouldShow(): Flow<Boolean> {
        // The result is true if any cue is already scheduled, or if the product is supported and
        // the user is premium; for example, no cues, a supported product and no subscription gives
        // false.
        return combine(
            // Errors while loading routines are ignored
            scheduledRoutinesRepository.observeRoutines(Cue::class)
                .catch { },
            getSubscriberInfo.getHasPremiumFlow(),
        ) { cues, isSubscribed ->
            cues.isNotEmpty() || (ProductSupport.isSupported(product) && isSubscribed)
        }
    }
}
