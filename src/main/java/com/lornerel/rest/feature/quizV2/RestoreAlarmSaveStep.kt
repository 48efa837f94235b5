package com.lornerel.rest.feature.quizV2

import kotlinx.parcelize.Parcelize

/**
 * Step for saving an alarm configuration during the quiz flow
 */
@Parcelize
data class RestoreAlarmSaveStep(

    override val params: AlarmSaveParams
) : RestoreV2QuizStep<AlarmSaveParams>(), AlarmSaveStep
