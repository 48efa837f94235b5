/*
 * Lists three locations: the home bedtime routine, the home morning routine and bedtime routine
 * editing.
 */
package com.lornerel.rest.feature.remote.adult.onboarding

enum class RestoreTooltipLocation {
    HOME_BEDTIME_ROUTINE,
    HOME_MORNING_ROUTINE,
    BEDTIME_ROUTINE_EDIT
}
