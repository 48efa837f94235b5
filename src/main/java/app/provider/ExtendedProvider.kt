/*
 * Declares a value provider that also exposes the Scope it comes from.
 */
package app.provider

import app.scope.Scope

public interface ExtendedProvider : ValueProvider {
  public val source: Scope
}
