/*
 * Three interruption filter states: none, or alarms-only set true or false.
 */
package api.mapping

enum class InterruptionFilter {
    NONE, ALARMS_ONLY_TRUE, ALARMS_ONLY_FALSE
}
