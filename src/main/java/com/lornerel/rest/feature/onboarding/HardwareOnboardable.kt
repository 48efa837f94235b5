/*
 * Lets an onboarding screen be told to show step two, step three, completion or skip.
 */
package com.lornerel.rest.feature.onboarding

interface HardwareOnboardable {
    fun showStepThree()
    fun showStepTwo()
    fun showComplete()
    fun showSkip()
}
