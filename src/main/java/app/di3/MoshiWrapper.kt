package app.di3

import com.squareup.moshi.Moshi

/**
 * The app's configured Moshi (its adapters and factories), resolved from Koin under this type.
 */
class MoshiWrapper(val moshi: Moshi)
