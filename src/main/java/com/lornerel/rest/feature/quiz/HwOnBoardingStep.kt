/*
 * Quiz step typed on the IoT device, adding an onboarding-complete flag that implementers must
 * supply.
 */
package com.lornerel.rest.feature.quiz

import com.lornerel.rest.domain.model.IoTDeviceParcelable

interface HwOnBoardingStep : QuizStep<IoTDeviceParcelable> {
  val isOnBoardingComplete: Boolean
}
