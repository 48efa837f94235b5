package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.rethrowIfError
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
      superContentRepository.getUnwindContentChoices(hbProduct)
    }
      .rethrowIfError()
      .getOrElse { FilterableChoiceContent() }
  }
}
