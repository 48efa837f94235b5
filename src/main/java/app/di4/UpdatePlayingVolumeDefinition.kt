/*
 * Supplies Koin with an UpdatePlayingVolume whose two collaborators are both looked up by type in
 * the requesting scope.
 */
package app.di4

import app.content.playback.UpdatePlayingVolume
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Built like UpdatePlayingBrightness: CommandFlowSource, then TimedExecutor.
 */
internal object UpdatePlayingVolumeDefinition : Function2<Scope, ParametersHolder, UpdatePlayingVolume> {
    /**
     * Caller parameters are ignored, and each call constructs a new instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdatePlayingVolume =
        UpdatePlayingVolume(scope.get<CommandFlowSource>(), scope.get<TimedExecutor>())
}
