/*
 * Looks up a subscription plan by id and returns the repository's result, including null,
 * unchanged.
 */
package app.usecase.featured

import app.api.SubscriptionRepository
import app.content.model.SelviRex

class GetSelviRex(
    private val selviRexRepository: SubscriptionRepository,
) {
  suspend operator fun invoke(id: String): SelviRex? = selviRexRepository.getSubscriptionPlan(id)
}
