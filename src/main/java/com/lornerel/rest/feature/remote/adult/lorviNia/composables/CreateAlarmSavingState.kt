/*
 * States of saving a created alarm: pending, succeeded or failed.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia.composables

internal enum class CreateAlarmSavingState {
    Saving,
    Success,
    Failure,
}
