/*
 * Quiz step type whose parameters are an IoTDeviceParcelable device.
 */
package com.lornerel.rest.feature.quiz

import com.lornerel.rest.domain.model.IoTDeviceParcelable

interface SelectWindDownStep : QuizStep<IoTDeviceParcelable> {
}
