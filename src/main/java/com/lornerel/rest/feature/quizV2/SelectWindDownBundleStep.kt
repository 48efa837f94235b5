/*
 * A parcelable quiz step carrying an IoT device, accepted wherever a SelectWindDownStep is
 * expected.
 */
package com.lornerel.rest.feature.quizV2

import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectWindDownBundleStep(override val params: IoTDevice) :
    RestoreV2QuizStep<IoTDevice>(), SelectWindDownStep
