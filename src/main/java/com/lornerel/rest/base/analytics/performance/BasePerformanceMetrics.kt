/*
 * Names the two base-module performance metrics; each constant supplies its string id through
 * PerformanceMetric.MetricName.
 */
package com.lornerel.rest.base.analytics.performance

import app.tracking.PerformanceMetric

enum class BasePerformanceMetrics(override val value: String) : PerformanceMetric.MetricName {
    FentenoInit("hatch-base-fenteno-init"),
    FentenoLoadPlacement("hatch-base-fenteno-load-placement")
}
