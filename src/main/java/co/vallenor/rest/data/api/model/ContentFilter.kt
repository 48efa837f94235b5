/*
 * Options for filtering content by alarm state, or no filtering.
 */
package co.vallenor.rest.data.api.model

enum class ContentFilter {
    NONE, ALARMS_ONLY_TRUE, ALARMS_ONLY_FALSE
}
