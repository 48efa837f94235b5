/*
 * Builds UpdatePlayingBrightness from the scope's CommandFlowSource and TimedExecutor, and ignores
 * the parameters argument.
 */
package app.di4

import app.content.playback.UpdatePlayingBrightness
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdatePlayingBrightnessDefinition: Lambda<UpdatePlayingBrightness>(2), Function2<Scope, ParametersHolder, UpdatePlayingBrightness> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): UpdatePlayingBrightness {
        // The argument order is the same as in PlaybackCommand: command flow first, executor
        // second.
        return UpdatePlayingBrightness(scope.get<CommandFlowSource>(), scope.get<TimedExecutor>())
    }
}
