/*
 * Groups sound library items by child phase for kid registration. invoke fetches the sound content
 * and keeps each filter whose key maps to a Phase. It pairs that phase with every item whose
 * filter set contains that filter. A failure caught by runCatching, once rethrowCancellation is
 * applied, yields an empty map.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.model.LorvoTixInfo.Phase
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.rethrowCancellation
import p5.LibraryItem

class GetKidRegistrationAudioChoices(
    private val superContentRepository: SuperContentRepository) {

    /**
     * Only these four keys map to a phase. Any other key returns null, and invoke then drops that
     * filter.
     */
    private fun phaseFromFilterId(filterId: String) : Phase? {
        return when (filterId) {
            "5RXzDixwZffZ8SF5OH3TQR" -> {
                Phase.LITTLE_KID
            }
            "1VyrVANgn7toLUOwE3gR5d" -> {
                Phase.TODDLER
            }
            "7zpJGpfytz4VHnly7GT9Z0" -> {
                Phase.BIG_KID
            }
            "5plMIVIkS72Hc2SUbhDQ4L" -> {
                Phase.BABY
            }
            else -> null
        }
    }

    suspend operator fun invoke(): Map<Phase, List<LibraryItem>> {
        return runCatching {
            val contentChoicesPrivate = superContentRepository.getSoundContentItems()
            val phases = contentChoicesPrivate.filters.mapNotNull {
                val filterId = it.getKey()
                val phase = phaseFromFilterId(filterId)
                if (phase != null) {
                    val soundContentItems = contentChoicesPrivate.items
                    val contentMatching = soundContentItems.filter { lib ->
                        val filtersSet = lib.getFilters()
                        // Matching uses contains on the filter object itself, not on its key.
                        filtersSet.contains(it)
                    }
                    phase to contentMatching
                } else {
                    null
                }
            }
            // If two filters resolve to the same phase, toMap keeps the later pair.
            phases.toMap()
        }.rethrowCancellation().getOrElse { emptyMap() }
    }
}
