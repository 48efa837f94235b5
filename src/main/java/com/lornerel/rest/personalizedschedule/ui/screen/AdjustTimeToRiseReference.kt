package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps the view model's onAdjustTimeToRise as a no-argument function object that forwards each
 * call.
 */
private class AdjustTimeToRiseReference(receiver: PersonalizeSleepScheduleViewModel) :
    () -> Unit by receiver::onAdjustTimeToRise
