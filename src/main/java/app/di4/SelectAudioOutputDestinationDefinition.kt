/*
 * Supplies SelectAudioOutputDestination, which is built from the scope's TimedExecutor and
 * CommandFlowSource.
 */
package app.di4

import app.content.playback.SelectAudioOutputDestination
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectAudioOutputDestinationDefinition: Lambda<SelectAudioOutputDestination>(2), Function2<Scope, ParametersHolder, SelectAudioOutputDestination> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): SelectAudioOutputDestination {
        // TimedExecutor is passed first, the reverse of PlaybackCommand and
        // UpdatePlayingBrightness, which take CommandFlowSource first.
        return SelectAudioOutputDestination(scope.get<TimedExecutor>(), scope.get<CommandFlowSource>())
    }
}
