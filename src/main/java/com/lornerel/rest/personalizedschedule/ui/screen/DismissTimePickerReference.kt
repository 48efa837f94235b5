package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps the view model's dismissTimePicker as a no-argument function object that forwards each
 * call.
 */
private class DismissTimePickerReference(receiver: PersonalizeSleepScheduleViewModel) :
    () -> Unit by receiver::dismissTimePicker
