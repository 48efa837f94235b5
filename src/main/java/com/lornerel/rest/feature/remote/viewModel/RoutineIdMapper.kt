/*
 * Wraps the state's sound id in a HatchContentId, using 0 when the state or its id is null.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal object RoutineIdMapper : (InternalEditedStepState?) -> ContentId {
    override fun invoke(stepState: InternalEditedStepState?): ContentId {
        val soundId = stepState?.soundId ?: 0L
        return ContentId.HatchContentId(soundId)
    }
}
