/*
 * Function object that returns a library tab's AgePhase wherever a (Tab) -> AgePhase is expected.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

internal object TabPhaseMapper : (KidSlideContent.Library.Tab) -> AgePhase {
    override fun invoke(tab: KidSlideContent.Library.Tab) = tab.phase
}
