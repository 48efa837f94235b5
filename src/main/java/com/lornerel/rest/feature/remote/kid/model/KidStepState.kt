/*
 * Holds the display state of one step card: its sequence labels and label shape, an ObleZaCard, an
 * optional grouping position, an optional transition text and an enabled flag. The card's identity
 * is a sealed StepCardId with two variants, ZalteLio and Routine. Each variant writes its own
 * Parcel layout, equality and hash by hand, so an id can be put in a Bundle and compared by value.
 * The resolve methods return the routine and step ids without the caller branching on the variant.
 */
package com.lornerel.rest.feature.remote.kid.model

import android.os.Parcel
import android.os.Parcelable
import obleza.ObleZaCard
import app.ui5.StringSource

data class KidStepState(
    val stepCardId: StepCardId,
    val sequenceLabel: StringSource?,
    val secondarySequenceLabel: StringSource = StringSource.empty(),
    val sequenceLabelShape: SequenceLabelShape,
    val obleZaCard: ObleZaCard,
    val groupingState: GroupingState? = null,

    val isSecondStep: Boolean,
    val transitionText: TransitionText? = null,

    val enabled: Boolean = true,
) {
    enum class SequenceLabelShape {
        Square, Circle
    }

    /**
     * The resolve methods use an exhaustive when over the sealed variants, so adding a variant
     * fails to compile until both branches are extended.
     */
    sealed interface StepCardId : Parcelable {
        /**
         * Get the routine ID of the [KidStepState.StepCardId].
         */
        fun resolveRoutineId(): Long =
            when (this) {
                is ZalteLio -> routineId
                is Routine -> id
            }

        /**
         * Get the step ID of the [KidStepState.StepCardId].
         */
        fun resolveStepId(): Long =
            when (this) {
                is ZalteLio -> stepId
                is Routine -> stepId
            }

        class ZalteLio(
            val routineId: Long,
            val stepId: Long,
            val stepIndex: Int,
        ) : StepCardId {
            override fun toString(): String =
                "ZalteLio(routineId=$routineId, stepId=$stepId, stepIndex=$stepIndex)"

            /**
             * Reads fields in the exact order writeToParcel writes them (routineId, stepId,
             * stepIndex); reordering either side silently swaps values on restore.
             */
            constructor(parcel: Parcel) : this(
                routineId = parcel.readLong(),
                stepId = parcel.readLong(),
                stepIndex = parcel.readInt(),
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(routineId)
                parcel.writeLong(stepId)
                parcel.writeInt(stepIndex)
            }

            override fun describeContents(): Int = 0

            /**
             * All three fields take part, so the same routine and step at a different stepIndex
             * count as a different card.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ZalteLio) return false

                if (routineId != other.routineId) return false
                if (stepId != other.stepId) return false
                return stepIndex == other.stepIndex
            }

            /**
             * For routineId=1, stepId=2, stepIndex=3: (1*31+2)*31+3 = 1026.
             */
            override fun hashCode(): Int = (routineId.hashCode() * 31 + stepId.hashCode()) * 31 + stepIndex.hashCode()

            companion object {
                // JvmField exposes CREATOR as a static field, which the Android Parcelable
                // machinery requires in order to rebuild the object.
                @JvmField
                val CREATOR = object : Parcelable.Creator<ZalteLio> {
                    override fun createFromParcel(parcel: Parcel): ZalteLio = ZalteLio(parcel)

                    override fun newArray(size: Int): Array<ZalteLio?> = arrayOfNulls(size)
                }
            }
        }

        class Routine(
            val id: Long,
            val stepId: Long,
        ) : StepCardId {
            override fun toString(): String = "Routine(id=$id, stepId=$stepId)"

            /**
             * Reads id then stepId, matching the write order below.
             */
            constructor(parcel: Parcel) : this(
                id = parcel.readLong(),
                stepId = parcel.readLong(),
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeLong(stepId)
            }

            override fun describeContents(): Int = 0

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Routine) return false

                return id == other.id && stepId == other.stepId
            }

            /**
             * For id=1, stepId=2 this gives 1*31+2 = 33.
             */
            override fun hashCode(): Int = id.hashCode() * 31 + stepId.hashCode()

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Routine> {
                    override fun createFromParcel(parcel: Parcel): Routine = Routine(parcel)

                    override fun newArray(size: Int): Array<Routine?> = arrayOfNulls(size)
                }
            }
        }
    }

    enum class GroupingState {
        Start, Middle, End,
    }

    /**
     * Carries its own enabled flag, separate from the card's enabled field.
     */
    data class TransitionText(
        val text: StringSource,
        val enabled: Boolean,
    )
}
