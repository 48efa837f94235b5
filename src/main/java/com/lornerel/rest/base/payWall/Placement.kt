/*
 * Names the places a paywall can be opened from, as a sealed set: one fixed object per Type value,
 * plus CustomPlacement carrying a free-form id. Each fixed object exposes its enum through
 * TypedPlacement.type, and Type.placement maps back, so a placement held as its enum can be turned
 * into the object again. toString gives the bare Type name for fixed placements and Custom(id=...)
 * for custom ones.
 */
package com.lornerel.rest.base.payWall

sealed interface Placement {

    data object GeneralPlacement : TypedPlacement(Type.General) {
        override fun toString() = Type.General.name
    }

    /**
     * custom placement with id
     */
    data class CustomPlacement(val id: String) : Placement {
        override fun toString() = "Custom(id=$id)"
    }

    /**
     * Every fixed placement extends this class, so code needing an enum value can match
     * TypedPlacement and read type. CustomPlacement sits outside it and has no Type.
     */
    sealed class TypedPlacement(val type: Type) : Placement

    data object OnboardingPlacement : TypedPlacement(Type.Onboarding) {
        override fun toString() = Type.Onboarding.name
    }

    data object ContentLibraryPlacement : TypedPlacement(Type.ContentLibrary) {
        override fun toString() = Type.ContentLibrary.name
    }

    data object UpsellBottomSheetPlacement : TypedPlacement(Type.UpsellBottomSheet) {
        override fun toString() = Type.UpsellBottomSheet.name
    }

    data object EditRoutinePlacement : TypedPlacement(Type.EditRoutine) {
        override fun toString() = Type.EditRoutine.name
    }

    data object TestPlacement : TypedPlacement(Type.Test) {
        override fun toString() = Type.Test.name
    }

    data object PrineRexPlacement : TypedPlacement(Type.PrineRex) {
        override fun toString() = Type.PrineRex.name
    }

    data object PersonalizedSchedulePlacement : TypedPlacement(Type.PersonalizedSchedule) {
        override fun toString() = Type.PersonalizedSchedule.name
    }

    data object RoutineSharingPlacement : TypedPlacement(Type.RoutineSharing) {
        override fun toString() = Type.RoutineSharing.name
    }

    data object PremiumSoundSelectionPlacement : TypedPlacement(Type.PremiumSoundSelection) {
        override fun toString() = Type.PremiumSoundSelection.name
    }

    data object PremiumColorSelectionPlacement : TypedPlacement(Type.PremiumColorSelection) {
        override fun toString() = Type.PremiumColorSelection.name
    }

    data object CoreOnboardingByPersonaPlacement : TypedPlacement(Type.CoreOnboardingByPersona) {
        override fun toString() = Type.CoreOnboardingByPersona.name
    }

    /**
     * Adding a value needs a matching TypedPlacement object and a branch in placement. The when
     * below has no else branch, so the compiler flags a missing case.
     */
    enum class Type {
        Onboarding,
        ContentLibrary,
        General,
        EditRoutine,
        UpsellBottomSheet,
        PrineRex,
        RoutineSharing,
        PremiumSoundSelection,
        PremiumColorSelection,
        CoreOnboardingByPersona,
        Test,
        PersonalizedSchedule
        ;

        /**
         * Returns the singleton object, so Type.Onboarding.placement is OnboardingPlacement, whose
         * type is Onboarding again.
         */
        val placement: Placement
            get() = when (this) {
                Onboarding -> OnboardingPlacement
                ContentLibrary -> ContentLibraryPlacement
                General -> GeneralPlacement
                EditRoutine -> EditRoutinePlacement
                UpsellBottomSheet -> UpsellBottomSheetPlacement
                PrineRex -> PrineRexPlacement
                RoutineSharing -> RoutineSharingPlacement
                PremiumSoundSelection -> PremiumSoundSelectionPlacement
                PremiumColorSelection -> PremiumColorSelectionPlacement
                CoreOnboardingByPersona -> CoreOnboardingByPersonaPlacement
                Test -> TestPlacement
                PersonalizedSchedule -> PersonalizedSchedulePlacement
            }
    }
}
