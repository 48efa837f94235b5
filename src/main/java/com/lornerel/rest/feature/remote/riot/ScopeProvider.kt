/*
 * Exposes the fragment's dependency scope as a function, reading the property anew on each call.
 */
package com.lornerel.rest.feature.remote.riot

import scope.DependencyScope

internal class ScopeProvider(
    private val fragment: RiotHomeFragment,
) : () -> DependencyScope {
    override fun invoke(): DependencyScope = fragment.scope
}
