/*
 * When called with a shadow update, debug-logs the name of the routine step it was built with; the
 * update's contents are not used.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.rest.domain.protocol.shadow.restore.ShadowPayload

import timber.log.Timber

private class PlayZalteLioLogger(val step: RestoreStep) : (ShadowUpdate<ShadowPayload>) -> Unit {

    override fun invoke(update: ShadowUpdate<ShadowPayload>) = Timber.d("Playing Routine Step ${step.name}")

}
