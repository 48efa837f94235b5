/*
 * Names data version events as PerformanceMetric event names, each backed by its reported string.
 */
package config

import app.tracking.PerformanceMetric

enum class DataVersionEvent(
  override val value: String
) : PerformanceMetric.EventName {

  ShouldConfirmDataVersion("should-confirm-data-version"),
  DataVersionMismatch("data-version-mismatch"),
}
