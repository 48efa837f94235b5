/*
 * Save progress of an alarm: in progress, succeeded or failed.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

sealed class AlarmSaveStatus {
    object Success : AlarmSaveStatus()
    object Error : AlarmSaveStatus()
    object Saving : AlarmSaveStatus()
}
