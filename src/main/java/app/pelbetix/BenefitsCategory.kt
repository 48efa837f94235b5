/*
 * Names the three benefits variants; BenefitsInfoViewModel maps each one to its own
 * BenefitsContent object.
 */
package app.pelbetix

enum class BenefitsCategory {
    KIDS_UNWIND,
    ADULTS_UNWIND,
    ADULT_WAKE,
}
