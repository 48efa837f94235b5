package com.lornerel.rest.feature.edit.configs

import android.os.Parcelable
import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.base.parcelers.DurationParceler
import zentanix.ContentIdParceler
import com.lornerel.rest.base.parcelers.PreDeterminedFieldsParceler
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap

/**
 *  These classes exist to cover configs for all possible states required by a editable component
 *
 *  Name Suffixes
 *      Edit    - editing existing data
 *      Add     - freshly created models that are not yet saved
 *      Duplicate - represents a routine that was duplicated and needs to be edited
 *      OnboardingStep - represent a step that is being added to an onboarding flow
 *      AddOrEditForResult - represents a step whose current state is passed in with the params
 *
 *  Shared Interface
 *      Routine + base            - Generic editable Routine Object
 *      Routine + Edit            - Editing an existing Routine
 *      Routine + CreateFromShare - Creating a Routine from a share token
 *      Routine + Duplicate       - Duplicating an existing routine
 *      Step + base               - Generic editable Routine Step Object
 *      Step + Edit               - Editing a Routine Step
 *      Step + Add                - Adding a new Step
 */
@Serializable()
sealed interface EditableParams : Parcelable {
    val editPhaseType: EditPhaseType
    /**
     * Every subclass defaults this to an empty list and preDeterminedFields to an empty set. When
     * decoding, missing keys fall back to these defaults, so old payloads without them still read.
     */
    val shouldExclude: List<Exclusions>

    /**
     * The `type` determines which edit form is used for these params.
     */
    val type: EditFormType

    /**
     * Fields that are pre-populated for the edit.
     */
    val preDeterminedFields: TypeKeyedMap<RoutineField>

    /**
     * With the default Json configuration, the polymorphic class discriminator is written under
     * the key "type". That is why every subtype serializes its `type` property as "editFormType".
     * Renaming it back would collide with the discriminator when a sealed subtype is encoded.
     */
    @Serializable
    sealed interface Routine : EditableParams {
        // Only Duplicate and Edit implement this. Add and CreateFromShare carry no routineId, so
        // code that needs an id has to check for this interface rather than for Routine.
        sealed interface HasRoutineId {
            val routineId: Long
        }

        @Serializable()
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        // Unlike the sibling classes, preDeterminedFields here is marked @Contextual rather than
        // using PreDeterminedFieldsSerializer. Its serializer is looked up in the
        // SerializersModule at runtime, so that module must provide one for PreDeterminedFields.
        data class CreateFromShare(
            @SerialName("editFormType") override val type: EditFormType,
            override val editPhaseType: EditPhaseType,
            val token: String,
            override val preDeterminedFields: @Contextual TypeKeyedMap<RoutineField> = emptyTypedMap(),
            override val shouldExclude: List<Exclusions> = listOf()
        ) : Routine

        @Serializable()
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        data class Add(
            @SerialName("editFormType") override val type: EditFormType,
            override val editPhaseType: EditPhaseType,
            @Serializable(with = PreDeterminedFieldsSerializer::class)
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),

            /**
             * The schedule of this routine may or may not be set.
             */
            val isScheduled: Boolean? = null,
            override val shouldExclude: List<Exclusions> = listOf()
        ) : Routine

        @Serializable()
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        data class Duplicate(
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            @SerialName("editFormType") override val type: EditFormType,
            @Serializable(with = PreDeterminedFieldsSerializer::class)
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),
            override val shouldExclude: List<Exclusions> = listOf()
        ) : Routine, Routine.HasRoutineId

        @Serializable()
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        // stepIndex is optional here, while every Step variant requires it.
        data class Edit(
            @SerialName("editFormType") override val type: EditFormType,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            val stepIndex: Int? = null,
            @Serializable(with = PreDeterminedFieldsSerializer::class)
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),
            /**
             * The schedule of this routine may or may not be set.
             */
            val isScheduled: Boolean? = null,
            override val shouldExclude: List<Exclusions> = listOf()
        ) : Routine, Routine.HasRoutineId
    }

    @Serializable
    sealed interface Step : EditableParams {
        /**
         * Every Step variant, including Add, carries both an index and a routineId, so a step is
         * always addressed inside a known routine.
         */
        val stepIndex: Int
        val routineId: Long

        @Serializable
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        data class Edit(
            override val stepIndex: Int,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            @SerialName("editFormType") override val type: EditFormType,
            override val shouldExclude: List<Exclusions> = listOf(),
            @Serializable(with = PreDeterminedFieldsSerializer::class)
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),
        ) : Step

        @Serializable
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        data class Add(
            override val stepIndex: Int,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            @SerialName("editFormType") override val type: EditFormType,
            override val shouldExclude: List<Exclusions> = listOf(),
            @Serializable(with = PreDeterminedFieldsSerializer::class)
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),
        ) : Step

        @Serializable
        @Parcelize
        @TypeParceler<ContentId, ContentIdParceler>()
        /**
         * Parcelize writes ContentId and LightDuration through these parcelers. Any new property
         * of another non-Parcelable type needs its own TypeParceler.
         */
        @TypeParceler<PlaybackDuration, DurationParceler>()
        data class StepState(
            val id: Long = -1,
            val name: String,
            val color: ColorSelectionInfo,
            val sound: ContentId,
            val duration: PlaybackDuration,
            val volume: Float,
            val brightness: Float,
            val keepPlayingSoundEnabled: Boolean = false
        ) : Parcelable {
            fun isNewStep(): Boolean {
                // The constructor defaults id to -1, so a StepState built without an id counts as
                // new. Any real step id must therefore never be -1.
                return id == -1L
            }
        }

        /**
         * There is no TypeParceler for PreDeterminedFields here because the class has no such
         * constructor property. StepState parcels itself.
         */
        @Serializable
        @Parcelize
        data class AddOrEditForResult(
            override val stepIndex: Int,
            override val routineId: Long,
            val stepState: StepState,
            override val editPhaseType: EditPhaseType,
            @SerialName("editFormType") override val type: EditFormType,
            override val shouldExclude: List<Exclusions> = listOf(),
        ) : Step {
            /**
             * This is not a constructor property and has no backing field, so neither Parcelize
             * nor kotlinx.serialization writes it. Every read returns a new empty set, and the
             * form for this class never gets pre-populated fields.
             */
            override val preDeterminedFields: TypeKeyedMap<RoutineField>
                get() = emptyTypedMap()
        }

        /**
         * A step of the onboarding flow that carries a [PendingOneTimeEvent].
         */
        @Serializable()
        @Parcelize
        @TypeParceler<TypeKeyedMap<RoutineField>, PreDeterminedFieldsParceler>()
        data class OnboardingStep(
            override val stepIndex: Int,
            override val routineId: Long,
            override val editPhaseType: EditPhaseType,
            @SerialName("editFormType") override val type: EditFormType,
            val pendingEvent: PendingOneTimeEvent,

            /**
             * These are the routine step Types we exclude from the edit
             */
            override val shouldExclude: List<Exclusions> = listOf(),
            @Serializable(with = PreDeterminedFieldsSerializer::class)
            override val preDeterminedFields: TypeKeyedMap<RoutineField> = emptyTypedMap(),
        ) : Step
    }
}
