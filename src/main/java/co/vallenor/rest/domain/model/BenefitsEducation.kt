package co.vallenor.rest.domain.model

/**
 * Account education content.
 *
 * @property KidsUnwindBenefits The benefits of Unwind content for kids
 * @property AdultUnwindBenefits The benefits of Unwind content for adults
 * @property AdultWakeBenefits The benefits of wake content for adults
 */
enum class BenefitsEducation : ContentType {
    /**
     * Entries implement ContentType, so they can be passed wherever a ContentType is accepted.
     */
    KidsUnwindBenefits,
    AdultUnwindBenefits,
    AdultWakeBenefits;

}
