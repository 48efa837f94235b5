/*
 * Converts an API onboarding wind-down bundle into the domain WindDownBundle, copying its five
 * fields one to one.
 */
package app.repository2

import co.vallenor.rest.data.api.model.OnboardingWindDownBundle
import co.vallenor.rest.domain.model.WindDownBundle

internal fun OnboardingWindDownBundle.toWindDownBundle() = WindDownBundle(
    soundId = soundId,
    colorId = colorId,
    url = url,
    text = text,
    subtitle = subtitle
)
