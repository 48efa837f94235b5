/*
 * Loads all routine combos from the repository; a failed load yields an empty list and is not
 * logged.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.rethrowCancellation
import combo.RoutineCombo

public class GetCuesAudioLightComboList(private val superContentRepository: SuperContentRepository) {

    public suspend operator fun invoke(): List<RoutineCombo> = runCatching {
        superContentRepository.getAllContents()
    }.rethrowCancellation().getOrElse {
        emptyList()
    }
}
