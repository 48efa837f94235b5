/*
 * Holds an optional Koin parameters lambda in a plain class, which compares by identity.
 */
package b60

import org.koin.core.parameter.ParametersHolder

class b_2(
  val parametersDefinition: (() -> ParametersHolder)?
)
