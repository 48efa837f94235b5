/*
 * Defines the parameters that say what is being edited, either one step of a routine or a routine
 * as a whole, as a sealed Parcelable hierarchy that can travel through an Android Parcel. Each
 * concrete class writes its fields in a fixed order in writeToParcel, and its nested creator reads
 * them back in that same order. Enums go in as their names and come back through valueOf. Routine
 * variants also append a type-keyed map of preset fields, written and read by
 * RoutineFieldListSerializer. Edit and Duplicate also implement HasRoutineId.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.EditStepType
import app.device.settings.RoutineFieldListSerializer
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap

/**
 * Because the interface is sealed, a `when` over an EditableParams value can cover every variant
 * without an else branch. Every variant must supply type and editPhaseType.
 */
sealed interface EditableParams : Parcelable {
    val type: EditStepType
    val editPhaseType: EditPhaseType

    sealed interface Step : EditableParams {
        val routineId: Long
        val stepIndex: Int

        data class Edit(
            override val stepIndex: Int,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            override val type: EditStepType
        ) : Step {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // This write order is the parcel layout: an int, a long, then two enum names.
                // StepEditCreator reads in exactly this order, so reordering either side alone
                // shifts every later read onto the wrong bytes.
                dest.writeInt(stepIndex)
                dest.writeLong(routineId)
                // Enums are stored by name. On reading, valueOf throws IllegalArgumentException
                // for a name with no matching constant, and `!!` throws if the string read back is
                // null.
                dest.writeString(editPhaseType.name)
                dest.writeString(type.name)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Edit> = StepEditCreator()
            }

            class StepEditCreator : Parcelable.Creator<Edit> {
                override fun createFromParcel(source: Parcel): Edit {
                    return Edit(
                        stepIndex = source.readInt(),
                        routineId = source.readLong(),
                        editPhaseType = EditPhaseType.valueOf(source.readString()!!),
                        type = EditStepType.valueOf(source.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<Edit?> {
                    // The array is returned filled with nulls, and the Parcel code fills in its
                    // elements afterwards.
                    return arrayOfNulls(size)
                }
            }
        }

        data class Add(
            override val stepIndex: Int,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            override val type: EditStepType
        ) : Step {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The layout is identical to Step.Edit, so the bytes alone do not tell Add and
                // Edit apart. Which class comes back depends only on which CREATOR reads them.
                dest.writeInt(stepIndex)
                dest.writeLong(routineId)
                dest.writeString(editPhaseType.name)
                dest.writeString(type.name)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Add> = StepAddCreator()
            }

            class StepAddCreator : Parcelable.Creator<Add> {
                override fun createFromParcel(source: Parcel): Add {
                    return Add(
                        stepIndex = source.readInt(),
                        routineId = source.readLong(),
                        editPhaseType = EditPhaseType.valueOf(source.readString()!!),
                        type = EditStepType.valueOf(source.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<Add?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class OnboardingStep(
            override val stepIndex: Int,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            override val type: EditStepType,
            val pendingEvent: ScreenFlag
        ) : Step {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(stepIndex)
                dest.writeLong(routineId)
                dest.writeString(editPhaseType.name)
                dest.writeString(type.name)
                // pendingEvent goes last, so this layout is Step.Edit's followed by one extra
                // string, and the creator reads it last.
                dest.writeString(pendingEvent.name)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<OnboardingStep> = OnboardingStepCreator()
            }

            class OnboardingStepCreator : Parcelable.Creator<OnboardingStep> {
                override fun createFromParcel(source: Parcel): OnboardingStep {
                    return OnboardingStep(
                        stepIndex = source.readInt(),
                        routineId = source.readLong(),
                        editPhaseType = EditPhaseType.valueOf(source.readString()!!),
                        type = EditStepType.valueOf(source.readString()!!),
                        pendingEvent = ScreenFlag.valueOf(source.readString()!!),
                    )
                }

                override fun newArray(size: Int): Array<OnboardingStep?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    sealed interface Routine : EditableParams {
        /**
         * A map keyed by type holding field values that are set before editing begins. Each
         * Routine variant defaults it to empty.
         */
        val preDeterminedFields: TypeKeyedMap<RoutineField>
        /**
         * Callers can read routineId from Routine.Edit or Duplicate without knowing which one they
         * hold. Routine.Add does not implement this interface and has no routineId.
         */
        interface HasRoutineId {
            val routineId: Long
        }

        data class Edit(
            override val type: EditStepType,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            val stepIndex: Int? = null,
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap()
        ) : Routine, HasRoutineId {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(type.name)
                dest.writeLong(routineId)
                dest.writeString(editPhaseType.name)
                // Presence flag, followed by the value when present
                if (stepIndex == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(stepIndex)
                }
                // `with` brings the serializer's extension `write` into scope. The map is the last
                // item, and RoutineEditCreator reads it last through
                // RoutineFieldListSerializer.create.
                with(RoutineFieldListSerializer) { preDeterminedFields.write(dest, flags) }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Edit> = RoutineEditCreator()
            }

            class RoutineEditCreator : Parcelable.Creator<Edit> {
                override fun createFromParcel(source: Parcel): Edit {
                    return Edit(
                        type = EditStepType.valueOf(source.readString()!!),
                        routineId = source.readLong(),
                        editPhaseType = EditPhaseType.valueOf(source.readString()!!),
                        stepIndex = (if (source.readInt() == 0) null else source.readInt()),
                        preDeterminedFields = RoutineFieldListSerializer.create(source)
                    )
                }

                override fun newArray(size: Int): Array<Edit?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Duplicate(
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            override val type: EditStepType,
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap()
        ) : Routine, HasRoutineId {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Duplicate starts with routineId, while Routine.Edit starts with the type name.
                // Each creator must follow its own class's order, not a shared one.
                dest.writeLong(routineId)
                dest.writeString(editPhaseType.name)
                dest.writeString(type.name)
                with(RoutineFieldListSerializer) { preDeterminedFields.write(dest, flags) }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Duplicate> = RoutineDuplicateCreator()
            }

            class RoutineDuplicateCreator : Parcelable.Creator<Duplicate> {
                override fun createFromParcel(source: Parcel): Duplicate {
                    // The reads follow writeToParcel exactly: a long, two enum names, then the
                    // map.
                    return Duplicate(
                        routineId = source.readLong(),
                        editPhaseType = EditPhaseType.valueOf(source.readString()!!),
                        type = EditStepType.valueOf(source.readString()!!),
                        preDeterminedFields = RoutineFieldListSerializer.create(source)
                    )
                }

                override fun newArray(size: Int): Array<Duplicate?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Routine.Add carries neither routineId nor stepIndex, only the two enums and the preset
         * field map.
         */
        data class Add(
            override val type: EditStepType,
            override val editPhaseType: EditPhaseType,
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap()
        ) : Routine {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The layout is two enum names followed by the serialized map, and
                // RoutineAddCreator reads them in that same order.
                dest.writeString(type.name)
                dest.writeString(editPhaseType.name)
                with(RoutineFieldListSerializer) { preDeterminedFields.write(dest, flags) }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Add> = RoutineAddCreator()
            }

            class RoutineAddCreator : Parcelable.Creator<Add> {
                override fun createFromParcel(source: Parcel): Add {
                    return Add(
                        type = EditStepType.valueOf(source.readString()!!),
                        editPhaseType = EditPhaseType.valueOf(source.readString()!!),
                        preDeterminedFields = RoutineFieldListSerializer.create(source)
                    )
                }

                override fun newArray(size: Int): Array<Add?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
