/*
 * Groups the kid-registration audio choices by age phase, using a fixed table from filter key to
 * AgePhase.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.sounds.SoundMetadata
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase
import co.vallenor.util.extensions.rethrowCancellation

class GetKidRegistrationAudioChoices(
  private val superContentRepository: ProductDataSource
) {

  /**
   * This is a hardcoded list of color keys for the kids registration age groups.
   */
  private fun ageGroupForFilter(filterId: String): AgePhase? {
    return when (filterId) {
      "5plMIVIkS72Hc2SUbhDQ4L" -> AgePhase.BABY
      "1VyrVANgn7toLUOwE3gR5d" -> AgePhase.TODDLER
      "5RXzDixwZffZ8SF5OH3TQR" -> AgePhase.LITTLE_KID
      "7zpJGpfytz4VHnly7GT9Z0" -> AgePhase.BIG_KID
      else -> null
    }
  }

  suspend operator fun invoke(): Map<AgePhase, List<SoundMetadata>> {
    return runCatching {
      // Missing product data gives an empty map. Filters with unrecognized keys are dropped. A
      // choice is listed under every phase whose filter it carries. If two filters map to one
      // phase, toMap keeps the last. Failures other than cancellation also yield an empty map.
      val products = superContentRepository.getKidRegistrationAudioChoices() ?: return emptyMap()
      products.filters
        .mapNotNull { colorFilter ->
          ageGroupForFilter(colorFilter.key)?.let { ageGroup ->
            ageGroup to products.choices.filter { it.filters.contains(colorFilter) }
          }
        }
        .toMap()
    }
      .rethrowCancellation()
      .getOrDefault(emptyMap())
  }
}
