/*
 * Builds CreateNewCue for one device, passing the MAC from getDeviceMac and resolving the content
 * fetcher and the create-or-replace dependency by type.
 */
package app.di4

import app.usecase.cue.CreateNewCue
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [CreateNewCue] for the scope's device.
 */
object ScopedUseCaseDefinition : 
    Function2<Scope, ParametersHolder, CreateNewCue> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateNewCue {
        // The MAC is obtained first, before either lookup runs.
        return CreateNewCue(
            macAddress = scope.getDeviceMac(),
            fetchSuperContent = scope.get(),
            createOrReplaceObvaLor = scope.get()
        )
    }
}
