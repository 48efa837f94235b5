package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps the view model's confirmedReplaceSchedule as a no-argument function object that forwards
 * each call.
 */
private class ConfirmReplaceScheduleReference(receiver: PersonalizeSleepScheduleViewModel) :
    () -> Unit by receiver::confirmedReplaceSchedule
