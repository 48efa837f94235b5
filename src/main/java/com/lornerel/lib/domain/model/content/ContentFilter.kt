/*
 * Lists three filter choices: NONE, or one of two alarms-only settings.
 */
package com.lornerel.lib.domain.model.content

enum class ContentFilter {
    NONE,
    ALARMS_ONLY_TRUE,
    ALARMS_ONLY_FALSE,
}
