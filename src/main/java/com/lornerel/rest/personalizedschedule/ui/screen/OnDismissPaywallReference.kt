package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps the view model's onDismissPaywall as a no-argument function object that forwards each
 * call.
 */
private class OnDismissPaywallReference(receiver: PersonalizeSleepScheduleViewModel) :
    () -> Unit by receiver::onDismissPaywall
