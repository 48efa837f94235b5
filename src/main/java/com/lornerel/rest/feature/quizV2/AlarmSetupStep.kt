/*
 * A QuizStep typed directly on IoTDevice rather than on a params class.
 */
package com.lornerel.rest.feature.quizV2

import com.lornerel.lib.domain.model.iot.IoTDevice

interface AlarmSetupStep : QuizStep<IoTDevice>
