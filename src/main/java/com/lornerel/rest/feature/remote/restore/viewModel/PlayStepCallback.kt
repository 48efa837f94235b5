/*
 * Serves as a callback for a shadow update and logs the name of the routine step it was built with
 * on each call.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.MixItem
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.restore.ShadowPayload
import logging.Logger

internal class PlayStepCallback(private val mixItem: MixItem) : (ShadowUpdate<ShadowPayload>) -> Unit {
    override fun invoke(update: ShadowUpdate<ShadowPayload>) {
        Logger.log("Playing Routine Step ${mixItem.name}")
    }
}
