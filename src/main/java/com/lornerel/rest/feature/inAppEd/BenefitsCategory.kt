/*
 * Declares three fixed benefit categories, ordered as they are declared.
 */
package com.lornerel.rest.feature.inAppEd

enum class BenefitsCategory {
    KIDS_UNWIND,
    ADULTS_UNWIND,
    ADULT_WAKE
}
