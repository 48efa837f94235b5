package app.editform

import co.vallenor.rest.domain.model.ContentId
import java.util.UUID

/**
 * Type-safe identifier for items in edit forms.
 *
 * The `key` property combines the implementing class with `id` into a single String.
 * The `id` property provides the domain identifier (e.g., contentId, routineId).
 *
 * @property key String key built from the key's class and its id
 * @property id Domain identifier of the item
 */
sealed interface EntityKey {
    /**
     * The class name keeps ids from different kinds apart. For example, PhaseKey("5") and
     * RoutineKey(5) both have id "5" but different keys.
     */
    val key: String get() = "${this::class}-$id"
    val id: String

    /**
     * Key for ContentEditFormItem, TimeEditFormItem and other content-related items.
     *
     * The EntityKey.id property returns the contentId as a String.
     *
     * @param contentId The unique content identifier
     */
    class ContentKey(
        private val contentId: ContentId
    ) : EntityKey {
        /**
         * The id text is computed once, when the key is built.
         */
        private val contentIdText: String = contentId.value.toString()

        override val id: String get() = contentIdText

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentKey) return false
            return contentId == other.contentId
        }

        override fun hashCode(): Int = contentId.hashCode()

        override fun toString(): String = "Content(contentId=$contentId)"
    }

    /**
     * Key for MomentPhaseHeaderItem (section header for a moment phase).
     *
     * @param phase The moment phase name
     */
    class PhaseKey(
        private val phase: String
    ) : EntityKey {
        override val id: String get() = phase

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhaseKey) return false
            return phase == other.phase
        }

        override fun hashCode(): Int = phase.hashCode()

        override fun toString(): String = "MomentPhase(phase=$phase)"
    }

    /**
     * Key for RoutineEditFormItem.
     *
     * @param routineId Database ID of the routine
     */
    class RoutineKey(
        private val routineId: Long
    ) : EntityKey {
        override val id: String get() = routineId.toString()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RoutineKey) return false
            return routineId == other.routineId
        }

        override fun hashCode(): Int = routineId.hashCode()

        override fun toString(): String = "Routine(id=$routineId)"
    }

    /**
     * Key for individual ZalteLioEditFormItem.
     *
     * Each instance gets a random UUID as its id, while equality only
     * compares routineId and stepIndex.
     *
     * @param routineId Routine this step belongs to (for equals/hashCode)
     * @param stepIndex Position of step in routine (for equals/hashCode)
     */
    class ZalteLioKey(
        private val routineId: Long,
        private val stepIndex: Int
    ) : EntityKey {
        /**
         * A new UUID is drawn for every instance, so two keys that are equal by routineId and
         * stepIndex still have different id and key values. Recreating the key for the same step
         * changes its key string.
         */
        private val stepUuid: String = UUID.randomUUID().toString()
        override val id: String get() = stepUuid

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ZalteLioKey) return false
            return routineId == other.routineId && stepIndex == other.stepIndex
        }

        /**
         * For routineId 1 and stepIndex 2 this gives 31 * 1 + 2 = 33. It hashes the same fields as
         * equals and leaves out stepUuid.
         */
        override fun hashCode(): Int {
            var result = routineId.hashCode()
            result = 31 * result + stepIndex.hashCode()
            return result
        }

        override fun toString(): String = "ZalteLio(routineId=$routineId, stepIndex=$stepIndex)"
    }

    /**
     * Key for tooltip items.
     *
     * @param type The tooltip type
     */
    class TooltipKey(
        private val type: TooltipType
    ) : EntityKey {
        /**
         * The id is the enum constant name, so renaming a constant changes the id and key.
         */
        override val id: String get() = type.name

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TooltipKey) return false
            return type == other.type
        }

        override fun hashCode(): Int = type.hashCode()

        override fun toString(): String = "Tooltip(type=$type)"

        enum class TooltipType {
            AlarmsDisabled,
            RestoreHW,
            AlarmSnooze
        }
    }
}
