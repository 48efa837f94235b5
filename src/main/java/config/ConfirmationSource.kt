/*
 * Names the sources of a data version confirmation as PerformanceMetric metric names, each backed
 * by its reported string.
 */
package config

import app.tracking.PerformanceMetric

enum class ConfirmationSource(
  override val value: String
) : PerformanceMetric.MetricName {
  APICall("hatch-repo-api-call"),
  DataVersionShadowConfirmation("hatch-repo-shadow-confirmation"),
  FallbackDataVersionConfirmation("hatch-repo-fallback-confirmation");
}
