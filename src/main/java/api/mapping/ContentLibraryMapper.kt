/*
 * Converts an API content library into the domain model and maps each age phase onto one of four
 * alternate tag ids.
 */
package api.mapping

import app.mapper.toPlayable
import co.vallenor.rest.data.api.model.ContentLibraryApi
import co.vallenor.rest.domain.model.ContentLibrary
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

internal fun ContentLibraryApi.toContentLibrary(): ContentLibrary {
    return ContentLibrary(
            tags = tags,
            altTags = altTags,
            productGroups = productGroups.map { it.toProductGroup() },
            contentPairs = contentItems.map { it.toPlayable() to it }
    )
}

internal fun AgePhase.toAltTagId(): Long {
    return when (this) {
        // Phases are banded, so BABY and TODDLER both give 1L while TEEN and ADULT both give 4L.
        AgePhase.EXPECTING, AgePhase.BABY, AgePhase.TODDLER -> 1L
        AgePhase.LITTLE_KID -> 2L
        AgePhase.BIG_KID -> 3L
        AgePhase.TWEEN, AgePhase.TEEN, AgePhase.ADULT -> 4L
    }
}
