/*
 * Lists the registration slides in order; LowerSpaceImages draws images for six of them.
 */
package com.lornerel.rest.feature.deviceRegistration.view

enum class RegistrationSlideStep {
    SleepMadeSimple,
    IdealSleepEnvironment,
    ATouchAway,
    PerfectlyTimed,
    SleepMembershipIntro,
    Babies,
    LittleKids,
    BigKids,
}
