/*
 * Three benefit kinds, marked Labelled, with no members of their own.
 */
package co.vallenor.rest.domain.model

enum class BenefitType: Labelled {
    KidsUnwindBenefits, AdultUnwindBenefits, AdultWakeBenefits;
}
