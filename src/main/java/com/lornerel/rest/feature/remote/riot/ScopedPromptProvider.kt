package com.lornerel.rest.feature.remote.riot

import app.prompts.ShouldShowMigrationPrompt

/**
 * Resolves the [ShouldShowMigrationPrompt] from the fragment's scope, using the given
 * qualifier and parameters.
 */
internal class ScopedPromptProvider(
    private val qualifier: l60.a_2?,
    private val parameters: () -> Any?,
    private val fragment: RiotHomeFragment
) : () -> ShouldShowMigrationPrompt {
    /**
     * Each call resolves again through the fragment's scope; nothing is cached.
     */
    override operator fun invoke(): ShouldShowMigrationPrompt =
        fragment.scopeOf().e(ShouldShowMigrationPrompt::class, qualifier, parameters)
}
