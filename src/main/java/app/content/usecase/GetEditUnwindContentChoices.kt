package app.content.usecase

import app.api.ProductDataSource
import app.result.checkResult
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.Product

class GetEditUnwindContentChoices(
  private val hbProduct: Product,
  private val superContentRepository: ProductDataSource,
) {

  /**
   * On failure, an empty default FilterableChoiceContent is returned instead of an error.
   */
  suspend operator fun invoke(): FilterableChoiceContent {
    return runCatching {
      superContentRepository.getProductAlerts(hbProduct)
    }
      .checkResult()
      .getOrElse { FilterableChoiceContent() }
  }
}
