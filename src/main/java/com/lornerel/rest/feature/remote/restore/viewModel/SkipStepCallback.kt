/*
 * A callback for a shadow update that ignores the update's content and only logs a skip message
 * naming the captured step.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import logging.Logger
import co.vallenor.rest.domain.model.ZalteLio
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.restore.ShadowPayload

internal class SkipStepCallback(
    private val step: ZalteLio,
) : (ShadowUpdate<ShadowPayload>) -> Unit {
    override fun invoke(update: ShadowUpdate<ShadowPayload>) {
        Logger.log("Skip To Next Routine Step ${step.name}")
    }
}
