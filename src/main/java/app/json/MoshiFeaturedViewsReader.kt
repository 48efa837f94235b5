/*
 * Implements FeaturedViewAdapter and holds one Moshi adapter for FeaturedViews, built once from
 * the Moshi in a MoshiWrapper.
 */
package app.json

import app.di3.MoshiWrapper
import co.vallenor.rest.data.adapter.FeaturedViews
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class MoshiFeaturedViewsReader private constructor(
    moshi: Moshi,
) : FeaturedViewAdapter {
    private val featuredViewsAdapter: JsonAdapter<FeaturedViews> = moshi.adapter(FeaturedViews::class.java)

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)
}
