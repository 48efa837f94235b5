/*
 * Fetches editorial tag responses by choosing the kid or adult data source call from the product's
 * customer type and passing the tenured flag through. The data source result is unwrapped through
 * getOrThrow before being returned.
 */
package co.vallenor.rest.repository.content.editorial

import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.HBProduct
import d5.getOrThrow
import e5.LorviRenDataSource
import s5.LorviRenTagResponse
import x5.LorviRenRepository

class LorviRenRepositoryImpl(
    private val product: HBProduct,
    private val dataSource: LorviRenDataSource
) : LorviRenRepository {

    override suspend fun getLorviRenTags(tenured: Boolean): List<LorviRenTagResponse> {
        // This when is used as a value with no else branch, so the compiler requires it to cover
        // every CustomerType.
        return when (product.customerType) {
            CustomerType.KID -> dataSource.getKidLorviRenTags(
                tenured
            )

            CustomerType.ADULT -> dataSource.getAdultLorviRenTags(
                tenured
            )
        }.getOrThrow()
    }
}
