/*
 * Maps an API onboarding wind-down bundle to the domain WindDownBundle, passing fields by
 * position, so their order must match the constructor.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.api.model.OnboardingWindDownBundle
import com.lornerel.rest.domain.model.WindDownBundle

internal fun OnboardingWindDownBundle.toDomain() = WindDownBundle(
    soundId,
    colorId,
    url,
    text,
    subtitle
)
