/*
 * Lets Kotlin's in operator test a pending-event list for a resolved event.
 */
@file:JvmName("PendingOneTimeEventKt")

package com.lornerel.rest.domain.entity

import com.lornerel.rest.domain.entity.PendingOneTimeEvent.Event

operator fun List<PendingOneTimeEvent>.contains(event: Event): Boolean {
    return this.any { it.event == event }
}
