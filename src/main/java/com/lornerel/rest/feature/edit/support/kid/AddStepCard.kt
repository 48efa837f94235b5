package com.lornerel.rest.feature.edit.support.kid

/**
 * Suspends until addStepSuspend returns; the edited state is not touched here.
 */
internal suspend fun addStepCard(supportManagement: KidZalteLioManagementSupport) {
    supportManagement.addStepSuspend()
}
