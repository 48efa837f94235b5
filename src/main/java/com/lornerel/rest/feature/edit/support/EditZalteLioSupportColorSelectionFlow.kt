/*
 * Maps a stream of edited step states to their colour selection, giving null when the state is
 * null.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<InternalEditedStepState?>.colorSelectionFlowImpl(): Flow<ColorSelectionInfo?> {
    return map { it?.colorSelection }
}
