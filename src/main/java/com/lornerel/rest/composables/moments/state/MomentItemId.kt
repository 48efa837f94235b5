/*
 * Gives each item kind in the moments state its own identity type: each variant wraps a source
 * value (ZalteLio wraps two), reports a string id, and implements equals, hashCode and toString by
 * hand. Equality compares only the wrapped values and never crosses variants. key prefixes id with
 * the class, so kinds that share an id string still get different keys. ZalteLio separates id from
 * equality by deriving id from a random UUID made per instance.
 */
package com.lornerel.rest.composables.moments.state

import java.util.UUID

/**
 * Sealed, so implementations are limited to this package and module.
 */
sealed interface MomentItemId {
    val id: String

    // Combines the concrete class with the id so keys of different item kinds never collide
    val key: String
        get() = "${this::class}-$id"

    /**
     * Equality and hash use the phase string, which is also the value id returns.
     */
    class MomentPhase(private val phase: String) : MomentItemId {

        override val id: String
            get() = phase

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Other variants fail this check, so a MomentPhase never equals a Content even when
            // both have the same id string.
            if (other !is MomentPhase) return false
            return phase == other.phase
        }

        override fun hashCode(): Int {
            return phase.hashCode()
        }

        override fun toString(): String {
            return "MomentPhase(phase=$phase)"
        }
    }

    class Tooltip(private val type: Type) : MomentItemId {

        /**
         * The enum constant's name, e.g. Type.Info yields id "Info".
         */
        override val id: String
            get() = type.name

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Tooltip) return false
            return type == other.type
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }

        override fun toString(): String {
            return "Tooltip(type=$type)"
        }

        enum class Type {
            AlarmsDisabled,
            RestoreHW,
            AlarmSnooze,
            Info
        }
    }

    class Content(id: String) : MomentItemId {

        /**
         * Both fields hold the constructor argument; equality and hash read contentId while id
         * reads displayId, so the two stay in agreement.
         */
        private val contentId = id
        private val displayId = id

        override val id: String
            get() = displayId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Content) return false
            return contentId == other.contentId
        }

        override fun hashCode(): Int {
            return contentId.hashCode()
        }

        override fun toString(): String {
            return "Content(id=$contentId)"
        }
    }

    class Routine(private val routineId: Long) : MomentItemId {

        /**
         * Decimal text of the Long, e.g. routineId 42 gives id "42".
         */
        override val id: String
            get() = routineId.toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Routine) return false
            return routineId == other.routineId
        }

        override fun hashCode(): Int {
            return routineId.hashCode()
        }

        override fun toString(): String {
            return "Routine(id=$routineId)"
        }
    }

    class ZalteLio(
        private val routineId: Long,
        private val stepIndex: Int,
    ) : MomentItemId {

        /**
         * Generated per instance, so two ZalteLio objects that compare equal still report
         * different id and key values.
         */
        private val uuid = UUID.randomUUID().toString()

        override val id: String
            get() = uuid

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ZalteLio) return false

            if (routineId != other.routineId) return false
            if (stepIndex != other.stepIndex) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines both values with multiplier 31, e.g. routineId 1 and stepIndex 2 give 31 *
            // 1 + 2 = 33.
            var result = routineId.hashCode()
            result = 31 * result + stepIndex.hashCode()
            return result
        }

        override fun toString(): String {
            return "ZalteLio(routineId=$routineId, stepIndex=$stepIndex)"
        }
    }
}
