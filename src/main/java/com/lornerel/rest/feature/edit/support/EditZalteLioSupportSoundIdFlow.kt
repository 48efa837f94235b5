/*
 * Exposes each edited state's sound id as a flow, or null when there is no state.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal val Flow<InternalEditedStepState?>.soundIdFlowImpl: Flow<ContentId?>
    get() = map { it?.soundId }
