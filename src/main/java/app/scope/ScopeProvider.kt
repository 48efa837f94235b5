package app.scope

import n60.Scope

/**
 * Read-only, so callers can get the Scope but never replace it.
 */
interface ScopeProvider {
    val scope : Scope
}
