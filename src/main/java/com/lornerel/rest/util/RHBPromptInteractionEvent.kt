package com.lornerel.rest.util

import com.github.pellafen.amplify.tracking.interfaces.IEvent

/**
 * Defines app-specific events that are tracked for feedback prompts
 */
enum class RHBPromptInteractionEvent : IEvent {
    USER_TURNED_ON_NIGHTLIGHT,
    USER_PERFORMED_SAVE_ON_DEVICE;

    /**
     * The constant name is the tracking key, so renaming a constant changes what is tracked.
     */
    override fun getTrackingKey() = name
}
