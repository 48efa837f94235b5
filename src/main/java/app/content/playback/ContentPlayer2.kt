/*
 * Subclasses SetSound, passing every constructor dependency except the product straight to the
 * superclass, and adds two playback entry points. playContentById wraps a raw Long as
 * ContentId.HatchContentId and forwards to playContent. playContent then calls the inherited
 * playSound with false as its last argument.
 */
package app.content.playback

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ContentId
import app.routine4.CommandFlowSource
import app.common.ResettableScope
import app.device3.TimedExecutor
import app.di4.StopRule
import app.di4.defaultAllowStop
import app.api.ProductDataSource
import app.api.SoundRepository

class ContentPlayer2(
    superContentRepository: ProductDataSource,
    pausedSoundRepository: SoundRepository,
    deviceStateEmitter: DeviceState,
    private val product: Product,
    commandSender: CommandFlowSource,
    connectionScope: ResettableScope,
    withLockByConnectionScope: TimedExecutor,
) : SetSound(
    superContentRepository,
    pausedSoundRepository,
    deviceStateEmitter,
    commandSender,
    connectionScope,
    withLockByConnectionScope
) {

    /**
     * When no stop rule is given, it is derived from the product this player was built with.
     */
    suspend fun playContentById(
        contentId: Long,
        volume: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: StopRule = product.defaultAllowStop(),
    ) = playContent(
        ContentId.HatchContentId(contentId),
        volume,
        awaitMatching,
        allowStop,
    )

    suspend fun playContent(
        contentId: ContentId,
        volume: Int?,
        awaitMatching: Boolean,
        allowStop: StopRule,
    ) = playSound(allowStop, contentId, volume, awaitMatching, false)
}
