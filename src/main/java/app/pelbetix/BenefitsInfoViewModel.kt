/*
 * Resolves the category given at construction to one fixed BenefitsContent object. Because the
 * when covers every category, content is never null.
 */
package app.pelbetix

import androidx.lifecycle.ViewModel

class BenefitsInfoViewModel(
    benefitsCategory: BenefitsCategory,
): ViewModel() {
    val content = when (benefitsCategory) {
        BenefitsCategory.KIDS_UNWIND -> BenefitsContent.KidsUnwindContent
        BenefitsCategory.ADULTS_UNWIND -> BenefitsContent.AdultUnwindContent
        BenefitsCategory.ADULT_WAKE -> BenefitsContent.AdultWakeContent
    }
}
