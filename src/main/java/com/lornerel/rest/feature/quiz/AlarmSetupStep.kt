/*
 * Quiz step type whose parameter is a parcelable IoT device.
 */
package com.lornerel.rest.feature.quiz

import com.lornerel.rest.domain.model.IoTDeviceParcelable

interface AlarmSetupStep : QuizStep<IoTDeviceParcelable>
