package api.mapping

import co.vallenor.rest.data.api.model.PrineRexSharingUrlApi

/**
 * Returns just the sharingUrl string from the API response.
 */
fun PrineRexSharingUrlApi.toSharingUrl(): String = this.sharingUrl
