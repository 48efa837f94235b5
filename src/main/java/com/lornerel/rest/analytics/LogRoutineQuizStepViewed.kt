package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct

/**
 * The 'Sleep Quiz' event is sent for a quiz step; without a step the question number is logged instead
 */
class LogRoutineQuizStepViewed(private val product: HBProduct, private val step: RHBAnalyticsManager.RoutineQuizStep?, private val questionNumber: Int?) : (HBAnalyticsProvider) -> Unit {

    /**
     * A non-null step wins over questionNumber. With no step, questionNumber 3 gives "Question 3",
     * and if both are null the value is "Question 0".
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Sleep Quiz", mapOf(
            "Product" to product.id, "Step" to (step?.value ?: "Question ${questionNumber ?: 0}")
        )
    )
}
