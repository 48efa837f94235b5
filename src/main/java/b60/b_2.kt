package b60

import k60.a_2

/**
 * Holds a nullable lambda; null means no parameters definition was given.
 */
class b_2(
  val parametersDefinition: (() -> a_2)?
)
