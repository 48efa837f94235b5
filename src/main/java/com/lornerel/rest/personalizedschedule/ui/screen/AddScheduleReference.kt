/*
 * Wraps the view model's onAddSchedule as a no-argument function object that forwards each call.
 */
package com.lornerel.rest.personalizedschedule.ui.screen

private class AddScheduleReference(receiver: PersonalizeSleepScheduleViewModel) : () -> Unit by receiver::onAddSchedule
