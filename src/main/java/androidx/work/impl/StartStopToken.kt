package androidx.work.impl

import androidx.work.impl.model.WorkGenerationalId

/**
 * Token for one run of work, identified by its [WorkGenerationalId].
 *
 * @param id the [WorkGenerationalId] of the item
 */
class StartStopToken(val id: WorkGenerationalId)
