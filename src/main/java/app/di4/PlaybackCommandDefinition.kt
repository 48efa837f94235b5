/*
 * Builds PlaybackCommand from the scope's CommandFlowSource and TimedExecutor, and ignores the
 * parameters.
 */
package app.di4

import app.content.playback.PlaybackCommand
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlaybackCommandDefinition: Lambda<PlaybackCommand>(2), Function2<Scope, ParametersHolder, PlaybackCommand> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): PlaybackCommand {
        // CommandFlowSource goes first here. SelectAudioOutputDestination takes the same two types
        // in the opposite order.
        return PlaybackCommand(scope.get<CommandFlowSource>(), scope.get<TimedExecutor>())
    }
}
