/*
 * Contract for any component that exposes a Koin dependency-injection Scope.
 */
package app.scope

import org.koin.core.scope.Scope

interface ScopeProvider {
    val scope : Scope
}
