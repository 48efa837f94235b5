/*
 * Gives the survey screen the current member, a way to record submission, and the survey address
 * for a product.
 */
package com.lornerel.rest.feature.nps.viewModel

import androidx.lifecycle.ViewModel

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.Member
import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase

class NPSSurveyViewModel(
    private val getMemberUseCase: GetMemberUseCase,
    private val npsSurveyManagementUseCase: NPSSurveyManagementUseCase
) : ViewModel() {

    suspend fun getMember(): Member? = getMemberUseCase.getMember()

    fun onNPSSubmitted() = npsSurveyManagementUseCase.onNPSSubmitted()

    /**
     * Only RIOT has a survey address; every other product gets an empty string.
     */
    fun getNPSUrl(product: HBProduct): String {
        return when (product) {
            HBProduct.RIOT -> "https://app.promoter.io/feedback/nps/<NPS_SURVEY_ID>/"
            else -> ""
        }
    }

}
