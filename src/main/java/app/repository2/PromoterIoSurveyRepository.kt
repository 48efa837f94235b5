package app.repository2

import app.api.FeedbackRepository
import api.mapping.PromoterFeedbackService
import app.util.kotlin.OperationResult

class PromoterIoSurveyRepository(private val promoterIoService: PromoterFeedbackService) :
    FeedbackRepository {
    /**
     * Email and comment go to the service unchanged; its result is returned as is.
     */
    override suspend fun submitCampaignFeedback(
        campaignId: Long,
        score: Int,
        email: String,
        comment: String
    ): OperationResult<Unit> {
        return promoterIoService.saveFeedback(campaignId, score, email, comment)
    }
}
