package com.lornerel.rest.personalizedschedule.ui.screen

/**
 * Wraps the view model's onPurchase as a no-argument function object that forwards each call.
 */
private class OnPurchaseReference(receiver: PersonalizeSleepScheduleViewModel) :
    () -> Unit by receiver::onPurchase
