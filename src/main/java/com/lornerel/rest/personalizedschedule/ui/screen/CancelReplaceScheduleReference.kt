package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps the view model's cancelReplaceSchedule as a no-argument function object that forwards each
 * call.
 */
private class CancelReplaceScheduleReference(receiver: PersonalizeSleepScheduleViewModel) :
    () -> Unit by receiver::cancelReplaceSchedule
