/*
 * A quiz step type whose parameter is an IoT device, taken by the bundle fragment.
 */
package com.lornerel.rest.feature.quizV2

import com.lornerel.lib.domain.model.iot.IoTDevice

interface SelectWindDownStep : QuizStep<IoTDevice> {}
