/*
 * Fetches onboarding card copy for the moment's product by calling GetMomentOnboardingCardCopy
 * again on every invocation.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.CardCopy
import co.vallenor.rest.usecase.dynamicText.GetMomentOnboardingCardCopy

internal class SetupMomentCopy(
    private val getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    private val moment: SunriseAlarmMoment
) {
    suspend operator fun invoke(): CardCopy {
        return getMomentOnboardingCardCopy.getCopy(moment.product)
    }
}
