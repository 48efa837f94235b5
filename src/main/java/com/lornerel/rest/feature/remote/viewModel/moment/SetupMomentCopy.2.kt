/*
 * Fetches the onboarding card copy for the moment's product by delegating to the given use case.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.CardCopy
import co.vallenor.rest.usecase.dynamicText.GetMomentOnboardingCardCopy

internal suspend fun UnwindMoment.setupMomentCopy(
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy
): CardCopy {
    return getMomentOnboardingCardCopy.getCopy(product = product)
}
