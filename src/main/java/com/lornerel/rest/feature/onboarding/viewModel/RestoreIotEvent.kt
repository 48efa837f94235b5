/*
 * Declares four event constants with no data or behavior attached.
 */
package com.lornerel.rest.feature.onboarding.viewModel

enum class RestoreIotEvent {
    StartRoutine,

    PlayNextStep,

    TurnOff,

    Complete,
}
