/*
 * Builds PromotionSubmitter for Koin from the scope's Environment and FeedbackRepository, passed
 * on in that order.
 */
package app.di4

import app.api.FeedbackRepository
import co.vallenor.rest.domain.model.Environment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import promotion.PromotionSubmitter

internal class PromotionSubmitterFactory private constructor() : Function2<Scope, ParametersHolder,
    PromotionSubmitter> {
  /**
   * Either lookup throws when the scope has no matching definition. The parameters argument is
   * unused.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): PromotionSubmitter =
      PromotionSubmitter(scope.get<Environment>(), scope.get<FeedbackRepository>())

  public companion object {
    public val instance: PromotionSubmitterFactory = PromotionSubmitterFactory()
  }
}
