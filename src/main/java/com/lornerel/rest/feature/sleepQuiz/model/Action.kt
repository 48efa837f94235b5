/*
 * Lists the sleep quiz submission and its basic and premium reprovisioning actions.
 */
package com.lornerel.rest.feature.sleepQuiz.model

enum class Action {
    SleepQuizSubmission,
    SleepQuizReprovisioningBasic,
    SleepQuizReprovisioningPremium,
}
