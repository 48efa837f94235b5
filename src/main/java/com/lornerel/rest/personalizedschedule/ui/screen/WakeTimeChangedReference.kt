package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps onWakeTimeChanged as a two-Int function object, passing both arguments straight through.
 */
private class WakeTimeChangedReference(receiver: PersonalizeSleepScheduleViewModel) :
    (Int, Int) -> Unit by receiver::onWakeTimeChanged
