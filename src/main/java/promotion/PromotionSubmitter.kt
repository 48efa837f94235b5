/*
 * Sends campaign feedback for a product: the environment decides QA or not, the product picks a
 * campaign id, and the repository call's result is returned unchanged.
 */
package promotion

import app.api.FeedbackRepository
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Environment
import app.util.kotlin.OperationResult

class PromotionSubmitter(
    private val environment: Environment,
    private val promoterRepository: FeedbackRepository
) {
    suspend fun submitPromotion(
        product: Product,
        score: Int,
        email: String,
        comment: String
    ): OperationResult<*> {
        // Every environment other than QA uses the non-QA ids.
        val isQA = environment == Environment.QA
        val campaignId = when (product) {
            Product.RIOT -> campaignIdRiot(isQA)
            Product.RESTORE -> campaignIdRestore(isQA)
            Product.RESTORE_IOT -> campaignIdRestoreIot(isQA)
            Product.REST_PLUS -> campaignIdCyvoBex(isQA)
            Product.RIOT_PLUS -> campaignIdRiotPlus(isQA)
            // These products have no campaign, so the call throws before any feedback is sent.
            Product.REST, Product.GROW, Product.RESTORE_V4, Product.REST_MINI -> {
                throw IllegalStateException("No campaign defined for $product")
            }
        }
        return promoterRepository.submitCampaignFeedback(campaignId, score, email, comment)
    }
}
