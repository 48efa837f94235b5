/*
 * Turns play requests into calls to the inherited playSound, filling in the product's default stop
 * rule and always asking for the paused sound to be cleared. A raw numeric id enters through
 * playContentById, is wrapped and passed to playContent, which makes the single playSound call.
 */
package app.content.playback

import app.api.ProductDataSource
import app.api.SoundRepository
import app.common.ResettableScope
import app.device3.TimedExecutor
import app.di4.StopRule
import app.di4.defaultAllowStop
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ContentId

/**
 * Every constructor argument except product goes straight to SetSound; product is kept only to
 * derive the default stop rule.
 */
class ContentPlayer(
    superContentRepository: ProductDataSource,
    pausedSoundRepository: SoundRepository,
    deviceStateEmitter: DeviceState,
    private val product: Product,
    commandSender: CommandFlowSource,
    connectionScope: ResettableScope,
    withLockByConnectionScope: TimedExecutor,
) : SetSound(
    superContentRepository = superContentRepository,
    pausedSoundRepository = pausedSoundRepository,
    deviceStateEmitter = deviceStateEmitter,
    commandSender = commandSender,
    connectionScope = connectionScope,
    withLockByConnectionScope = withLockByConnectionScope,
) {
    /**
     * Wraps the raw id as ContentId.HatchContentId, so the id 42 is played as HatchContentId(42)
     * with all other arguments unchanged.
     */
    suspend fun playContentById(
        contentId: Long,
        volume: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: StopRule? = null,
        resetColor: Boolean = false
    ): PlayResult = playContent(
        contentId = ContentId.HatchContentId(contentId),
        volume = volume,
        awaitMatching = awaitMatching,
        allowStop = allowStop,
        resetColor = resetColor
    )


    /**
     * A null allowStop is replaced by product.defaultAllowStop(), and clearPausedSound is fixed to
     * true, so callers cannot keep a paused sound through this path.
     */
    suspend fun playContent(
        contentId: ContentId,
        volume: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: StopRule? = null,
        resetColor: Boolean = false
    ): PlayResult = playSound(
        allowStop = allowStop ?: product.defaultAllowStop(),
        contentId = contentId,
        volume = volume,
        awaitMatching = awaitMatching,
        clearPausedSound = true,
        resetColor = resetColor,
    )
}
