/*
 * Yields the edited state's soundId, or null when the state itself is null.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal object RoutineExtractor : (InternalEditedState?) -> ContentId? {
    override fun invoke(state: InternalEditedState?) = state?.soundId
}
