package com.lornerel.rest.feature.remote.riot

import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersDefinition
import app.prompts.ShouldShowMigrationPrompt

/**
 * Resolves the [ShouldShowMigrationPrompt] from the fragment's scope, using the given
 * qualifier and parameters.
 */
internal class ScopedPromptProvider(
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val fragment: RiotHomeFragment
) : () -> ShouldShowMigrationPrompt {
    /**
     * Each call resolves again through the fragment's scope; nothing is cached.
     */
    override operator fun invoke(): ShouldShowMigrationPrompt =
        fragment.scopeOf().get(ShouldShowMigrationPrompt::class, qualifier, parameters)
}
