/*
 * Defines two PerformanceMetric names with fixed string values, one for content sync timing and
 * one for GraphQL query timing.
 */
package co.vallenor.contentful.analytics.performance

import app.tracking.PerformanceMetric

enum class ContentfulPerformanceMetrics(override val value: String) : PerformanceMetric.MetricName {
    ContentSync("hatch-contentful-content-sync"),
    GraphQLQuery("hatch-contentful-graphql-query"),
}
