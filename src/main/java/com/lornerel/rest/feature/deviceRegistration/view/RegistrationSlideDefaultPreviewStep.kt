/*
 * Always returns the membership intro step, for use as a preview calculation.
 */
package com.lornerel.rest.feature.deviceRegistration.view

internal object RegistrationSlideDefaultPreviewStep : () -> RegistrationSlideStep {
    override fun invoke(): RegistrationSlideStep = RegistrationSlideStep.SleepMembershipIntro
}
