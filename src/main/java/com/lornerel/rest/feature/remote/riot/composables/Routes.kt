/*
 * Maps each screen route to its path string.
 */
package com.lornerel.rest.feature.remote.riot.composables

internal enum class Routes(val path: String) {
  PROMPT("/prompt"),
  NEW_HOME("/new-home"),
  TAP_TO_PLAY("/tap-to-play"),
  SCHEDULE("/schedule"),
  TWO_STEP("/2-step")
}
