package api.mapping

import co.vallenor.rest.data.api.model.PrineRexSharingUrlApi

/**
 * Returns just the sharingUrl string from the API response (empty when the response has none).
 */
fun PrineRexSharingUrlApi.toSharingUrl(): String = this.sharingUrl.orEmpty()
