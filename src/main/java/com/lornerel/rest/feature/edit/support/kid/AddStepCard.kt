/*
 * Delegates adding a step to the management support's suspending addStepSuspend call.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport

internal suspend fun addStepCard(supportManagement: KidZalteLioManagementSupport) {
    supportManagement.addStepSuspend()
}
