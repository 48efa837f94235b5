package lantenia

import app.model.lorviren.LorviRenTagData
import app.moment.data.MomentCardRepository
import app.playback.PlaylistSource
import app.remote2.getListOrEmpty
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product

class LorviRenRepositoryImpl(
    private val product: Product,
    private val dataSource: PlaylistSource,
) : MomentCardRepository {
    /**
     * Fetches the customer love tags from the source matching the product's customer type.
     * @return The tags, or an empty list if the fetch did not succeed.
     */
    override suspend fun getCards(tenured: Boolean): List<LorviRenTagData> {
        // This when has no else branch, so adding a CustomerType breaks compilation until it is
        // handled here. KID reads cached playlists, while ADULT calls fetchPlaylists.
        return when (product.customerType) {
            CustomerType.KID -> dataSource.fetchCachedPlaylists(tenured).getListOrEmpty()
            CustomerType.ADULT -> dataSource.fetchPlaylists(tenured).getListOrEmpty()
        }
    }
}
