package app.api

import app.util.kotlin.OperationResult

/**
 * Handles campaign feedback submissions.
 */
interface FeedbackRepository {
    /**
     * Submits feedback for a campaign.
     *
     * @param campaignId Unique identifier for the campaign
     * @param score Score given by the user
     * @param comment User-entered text input
     */
    suspend fun submitCampaignFeedback(
        campaignId: Long,
        score: Int,
        email: String,
        comment: String,
    ): OperationResult<Unit>
}
