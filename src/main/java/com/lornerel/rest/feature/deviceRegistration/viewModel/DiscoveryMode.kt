/*
 * Two-value choice between single and multiple discovery.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

enum class DiscoveryMode {
  Single,
  Multiple
}
